/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.resources;

public record ResourceKey<T>(String m_135782_) {}
