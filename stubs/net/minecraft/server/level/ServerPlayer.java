/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Keeps and prints what its client would show: chat lines and sounds. */
public class ServerPlayer extends Player {
    public final String name;
    public final List<String> chat = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void m_213846_(Component message) {
        chat.add(message.getString());
        System.out.println("[" + m_9236_().m_46467_() + "] chat to " + name + ": " + message.getString());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
        System.out.println("[" + m_9236_().m_46467_() + "] sound to " + name + ": " + sound.name());
    }
}
