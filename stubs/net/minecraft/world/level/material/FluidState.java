/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level.material;

/** m_76178_: no fluid here. */
public record FluidState(boolean m_76178_) {}
