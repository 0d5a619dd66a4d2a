/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);
    boolean post(Event event);
}
