/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {}
