/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block) {
    public boolean m_60713_(Block other) { return block.equals(other); }
    public boolean m_247087_() { return block.replaceable(); }
    public boolean m_60795_() { return m_60713_(Blocks.f_50016_); }
    public boolean m_60804_(Level level, BlockPos pos) { return !block.replaceable(); }
    public String toString() { return block.name(); }
}
