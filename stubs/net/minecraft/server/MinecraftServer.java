/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** A dedicated server with the overworld, the nether and the end, saving its data under one folder. */
public class MinecraftServer {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path save, long seed) {
        for (String id : List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end")) {
            // Nether and end data go to folders named from the id, such as minecraft_the_nether;
            // the game uses DIM-1 and DIM1.
            Path data = id.endsWith("overworld") ? save.resolve("data") : save.resolve(id.replace(':', '_')).resolve("data");
            levels.put(id, new ServerLevel(this, new ResourceKey<>(id), seed + levels.size(), data));
        }
    }

    public ServerLevel m_129783_() { return level("minecraft:overworld"); }
    public ServerLevel level(String id) { return levels.get(id); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public int m_129921_() { return tickCount; }
    public void m_6937_(TickTask task) { tasks.add(task); }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        List<TickTask> due = tasks.stream().filter(t -> t.m_136254_() <= tickCount).toList();
        tasks.removeAll(due);
        due.forEach(TickTask::run);
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void save() { levels.values().forEach(l -> l.m_8895_().save()); }
}
