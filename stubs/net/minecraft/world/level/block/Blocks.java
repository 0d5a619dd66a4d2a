/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", true);
    public static final Block f_49990_ = new Block("water", true);
    public static final Block f_50083_ = new Block("fire", true);
    public static final Block f_50069_ = new Block("stone", false);
    public static final Block f_50134_ = new Block("netherrack", false);
    public static final Block f_50080_ = new Block("obsidian", false);
    public static final Block f_49992_ = new Block("sand", false);
    public static final Block f_50062_ = new Block("sandstone", false);
    public static final Block f_50126_ = new Block("ice", false);
    public static final Block f_50127_ = new Block("packed_ice", false);
    public static final Block f_50141_ = new Block("oak_leaves", false);
    public static final Block f_220857_ = new Block("sculk", false);
    public static final Block f_220855_ = new Block("f_220855_", false);
    public static final Block f_152500_ = new Block("f_152500_", false);
    public static final Block f_220858_ = new Block("f_220858_", false);
    public static final Block f_50375_ = new Block("f_50375_", false);
    public static final Block f_50450_ = new Block("magma_block", false);
}
