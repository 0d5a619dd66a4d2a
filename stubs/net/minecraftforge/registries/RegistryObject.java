/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final String name;

    String name() { return name; }
    T value;

    RegistryObject(String name) { this.name = name; }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry Object not present: " + name);
        return value;
    }
}
