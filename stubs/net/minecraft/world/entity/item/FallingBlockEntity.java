/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Falls with gravity, lands on the first solid block, places its block there and is discarded. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    private BlockPos startPos = BlockPos.m_274561_(0, 0, 0);
    private double motionY;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    public void m_31959_(BlockPos pos) { startPos = pos; }
    public BlockState m_31980_() { return blockState; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        motionY = (motionY - 0.04) * 0.98;
        double targetY = m_20186_() + motionY;
        BlockPos at = m_20183_();
        for (int y = at.y() - 1; y >= Math.floor(targetY) - 1 && y >= m_9236_().m_141937_(); y--) {
            if (!m_9236_().m_8055_(new BlockPos(at.x(), y, at.z())).m_247087_()) {
                m_6034_(m_20185_(), y + 1, m_20189_());
                m_9236_().m_7731_(m_20183_(), blockState, 3);
                onGround = true;
                m_146870_();
                return;
            }
        }
        m_6034_(m_20185_(), targetY, m_20189_());
    }
}
