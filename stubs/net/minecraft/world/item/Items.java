/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.item;

public class Items {
    public static final Item f_42393_ = new Item("weapon_tier1");
    public static final Item f_42388_ = new Item("weapon_tier2");
    public static final Item f_42383_ = new Item("weapon_tier3");
    public static final Item f_42425_ = new Item("weapon_tier4");
    public static final Item f_42430_ = new Item("weapon_tier5");
    public static final Item f_42420_ = new Item("weapon_tier6");
    public static final Item f_42480_ = new Item("tier1_helmet");
    public static final Item f_42481_ = new Item("tier1_chestplate");
    public static final Item f_42482_ = new Item("tier1_leggings");
    public static final Item f_42483_ = new Item("tier1_boots");
    public static final Item f_42472_ = new Item("tier2_helmet");
    public static final Item f_42473_ = new Item("tier2_chestplate");
    public static final Item f_42474_ = new Item("tier2_leggings");
    public static final Item f_42475_ = new Item("tier2_boots");
    public static final Item f_42468_ = new Item("tier3_helmet");
    public static final Item f_42469_ = new Item("tier3_chestplate");
    public static final Item f_42470_ = new Item("tier3_leggings");
    public static final Item f_42471_ = new Item("tier3_boots");
    public static final Item f_42476_ = new Item("tier4_helmet");
    public static final Item f_42477_ = new Item("tier4_chestplate");
    public static final Item f_42478_ = new Item("tier4_leggings");
    public static final Item f_42479_ = new Item("tier4_boots");
    public static final Item f_42407_ = new Item("tier5_helmet");
    public static final Item f_42408_ = new Item("tier5_chestplate");
    public static final Item f_42462_ = new Item("tier5_leggings");
    public static final Item f_42463_ = new Item("tier5_boots");
    public static final Item f_42464_ = new Item("tier6_helmet");
    public static final Item f_42465_ = new Item("tier6_chestplate");
    public static final Item f_42466_ = new Item("tier6_leggings");
    public static final Item f_42467_ = new Item("tier6_boots");
}
