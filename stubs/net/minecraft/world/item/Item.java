/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.item;

public class Item {
    public final String name;
    public Item(String name) { this.name = name; }
    public String toString() { return name; }
}
