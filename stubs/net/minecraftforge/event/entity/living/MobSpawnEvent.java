/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final Level level;

    protected MobSpawnEvent(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public Mob getEntity() { return mob; }
    public Level getLevel() { return level; }

    /** Fired when a mob's spawn is finalized, before it is added to its level. */
    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, Level level) { super(mob, level); }
    }
}
