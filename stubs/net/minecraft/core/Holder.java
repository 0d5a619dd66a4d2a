/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.core;

import java.util.function.Supplier;

public record Holder<T>(T m_203334_) implements Supplier<T> {
    public T get() { return m_203334_; }
}
