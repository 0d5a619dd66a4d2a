/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.network.chat;

public record Component(String getString) {
    public static Component m_237113_(String text) { return new Component(text); }
}
