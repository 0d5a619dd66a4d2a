/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level.border;

public class WorldBorder {
    private static final double SIZE = 29999984;
    public double m_61955_() { return -SIZE; }
    public double m_61956_() { return -SIZE; }
    public double m_61957_() { return SIZE; }
    public double m_61958_() { return SIZE; }
}
