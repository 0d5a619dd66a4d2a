/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123762_ = new ParticleOptions("f_123762_");
    public static final ParticleOptions f_123744_ = new ParticleOptions("f_123744_");
    public static final ParticleOptions f_123812_ = new ParticleOptions("f_123812_");
    public static final ParticleOptions f_123798_ = new ParticleOptions("f_123798_");
    public static final ParticleOptions f_123756_ = new ParticleOptions("f_123756_");
}
