/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    /**
     * Keeps one enchantment level per stack, while the host keeps a list of enchantments.
     */
    private int enchantLevel;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null || count <= 0; }
    public int count() { return count; }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        count -= taken;
        return new ItemStack(item, taken);
    }

    public int enchantLevel() { return enchantLevel; }
    public void enchant(int level) { enchantLevel = level; }
    public String toString() { return m_41619_() ? "empty" : count + " " + item + (enchantLevel > 0 ? " (enchanted " + enchantLevel + ")" : ""); }
}
