/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.server;

public record TickTask(int m_136254_, Runnable task) implements Runnable {
    public void run() { task.run(); }
}
