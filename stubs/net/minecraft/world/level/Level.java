/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** Flat ground: stone from the bottom up to GROUND_TOP, air above, with the changed blocks kept in a map. */
public abstract class Level {
    public enum ExplosionInteraction { TNT }

    public static final int GROUND_TOP = 63;
    public final RandomSource f_46441_;
    protected long gameTime;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();

    protected Level(long seed) { f_46441_ = RandomSource.m_216335_(seed); }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = changed.get(pos);
        if (state != null) return state;
        return pos.y() >= m_141937_() && pos.y() <= GROUND_TOP ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /**
     * Flags are ignored and no neighbour updates happen, while the host also refuses positions
     * outside the build height and returns false.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { changed.put(pos, state); return true; }
    public FluidState m_6425_(BlockPos pos) { return new FluidState(!m_8055_(pos).m_60713_(Blocks.f_49990_)); }
    public boolean m_5776_() { return false; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public long m_46467_() { return gameTime; }
    public WorldBorder m_6857_() { return border; }
    public RandomSource m_213780_() { return f_46441_; }
    public List<Entity> entities() { return entities; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /**
     * The entity is added before the join event is posted, so cancelling that event does not keep
     * it out, unlike Forge.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    /** True when no solid block lies inside the box. */
    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.minX()); x < box.maxX(); x++)
            for (int y = (int) Math.floor(box.minY()); y < box.maxY(); y++)
                for (int z = (int) Math.floor(box.minZ()); z < box.maxZ(); z++)
                    if (!m_8055_(new BlockPos(x, y, z)).m_247087_()) return false;
        return true;
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}

    /** Removes every block within power / 2 of the centre. */
    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        // No entities are damaged and blast resistance is ignored, unlike the host.
        int r = (int) Math.ceil(power / 2);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= power * power / 4 && !m_8055_(p).m_60795_()) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                }
    }
}
