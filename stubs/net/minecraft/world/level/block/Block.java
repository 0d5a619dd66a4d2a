/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** replaceable: other blocks and falling blocks may take its place (air, water, fire). */
public record Block(String name, boolean replaceable) {
    public BlockState m_49966_() { return new BlockState(this); }
}
