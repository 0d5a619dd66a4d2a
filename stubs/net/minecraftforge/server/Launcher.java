/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraftforge.server;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/** Plays the mod loader and the dedicated server: java Launcher SAVE_FOLDER [TICKS]. */
public final class Launcher {
    private static Object mod;

    private Launcher() {}

    /** Loads the mod once: builds its @Mod class, registers its subscribers and fires the load events. */
    public static synchronized Object load() throws Exception {
        if (mod != null) return mod;
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("No modId in " + toml);
            modId = m.group(1);
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> c : classes) {
            Mod annotation = c.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) mod = c.getConstructor().newInstance();
        }
        if (mod == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber whose modid is left at the default empty string is skipped here,
            // whereas Forge takes it to belong to the mod whose file holds it.
            if (sub != null && sub.modid().equals(modId) && !Modifier.isAbstract(c.getModifiers())) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        // Only these three load events fire, once each, in this order, unlike Forge, which fires
        // RegisterEvent once per registry and fires further setup events.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityAttributeModificationEvent());
        return mod;
    }

    /** Loads the mod if needed, starts a server on the save folder and fires ServerStartingEvent. */
    public static MinecraftServer start(Path save) throws Exception {
        load();
        MinecraftServer server = new MinecraftServer(save, 0L);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Launcher SAVE_FOLDER [TICKS]");
            System.exit(2);
        }
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 3000;
        MinecraftServer server = start(Path.of(args[0]));
        List<FallingBlockEntity> falling = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getEntity() instanceof FallingBlockEntity f) {
                falling.add(f);
                System.out.println("[" + e.getLevel().m_46467_() + "] " + f.getClass().getSimpleName() + " (" + f.m_31980_() + ") spawned at " + f.m_20183_());
            }
        });
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(overworld, "Player");
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().add(player);
        // Ticks run back to back with no wait, unlike a dedicated server, which paces them at 20
        // per second.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            falling.removeIf(f -> {
                if (f.m_213877_()) System.out.println("[" + f.m_9236_().m_46467_() + "] " + f.getClass().getSimpleName() + " (" + f.m_31980_() + ") landed at " + f.m_20183_());
                return f.m_213877_();
            });
        }
        server.save();
        System.out.println("Ran " + ticks + " ticks; saved to " + args[0]);
    }
}
