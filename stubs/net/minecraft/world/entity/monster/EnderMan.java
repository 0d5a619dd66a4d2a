/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EnderMan extends Mob {
    private BlockState carried;

    public EnderMan(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void m_32521_(BlockState state) { carried = state; }
    public BlockState m_32530_() { return carried; }
}
