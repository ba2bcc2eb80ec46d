/*
 * Unlike the game's Blocks, which holds every vanilla block and puts each into the block registry,
 * this holds only these few constants, built as plain objects when the class loads and registered
 * nowhere.
 */
package net.minecraft.world.level.block;

/**
 * Stand-in for the game's Blocks: the block constants the mod names, plus AIR. Blocks the flat world or
 * the mod's checks depend on carry their game name and hardness; the ones only drawn keep their field
 * name as id and plain stone hardness.
 */
public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", 0.0F, Block.Kind.AIR);
    public static final Block f_50069_ = new Block("minecraft:stone", 1.5F, Block.Kind.SOLID);
    public static final Block f_50440_ = new Block("minecraft:grass_block", 0.6F, Block.Kind.SOLID);
    public static final Block f_50493_ = new Block("minecraft:dirt", 0.5F, Block.Kind.SOLID);
    public static final Block f_50652_ = new Block("minecraft:cobblestone", 2.0F, Block.Kind.SOLID);
    public static final Block f_50752_ = new Block("minecraft:bedrock", -1.0F, Block.Kind.SOLID);
    public static final Block f_50080_ = new Block("minecraft:obsidian", 50.0F, Block.Kind.SOLID);
    public static final Block f_220863_ = new Block("minecraft:reinforced_deepslate", 55.0F, Block.Kind.SOLID);
    public static final Block f_152550_ = new Block("minecraft:deepslate", 3.0F, Block.Kind.SOLID);
    public static final Block f_152490_ = new Block("minecraft:f_152490_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152492_ = new Block("minecraft:f_152492_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152544_ = new Block("minecraft:f_152544_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152549_ = new Block("minecraft:f_152549_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152555_ = new Block("minecraft:f_152555_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152559_ = new Block("minecraft:f_152559_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152589_ = new Block("minecraft:f_152589_", 1.5F, Block.Kind.SOLID);
    public static final Block f_152592_ = new Block("minecraft:f_152592_", 1.5F, Block.Kind.SOLID);
    public static final Block f_220844_ = new Block("minecraft:f_220844_", 1.5F, Block.Kind.SOLID);
    public static final Block f_220864_ = new Block("minecraft:f_220864_", 1.5F, Block.Kind.SOLID);
    public static final Block f_271445_ = new Block("minecraft:f_271445_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50079_ = new Block("minecraft:f_50079_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50112_ = new Block("minecraft:f_50112_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50138_ = new Block("minecraft:f_50138_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50147_ = new Block("minecraft:f_50147_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50214_ = new Block("minecraft:f_50214_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50301_ = new Block("minecraft:f_50301_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50330_ = new Block("minecraft:f_50330_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50334_ = new Block("minecraft:f_50334_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50387_ = new Block("minecraft:f_50387_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50504_ = new Block("minecraft:f_50504_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50546_ = new Block("minecraft:f_50546_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50734_ = new Block("minecraft:f_50734_", 1.5F, Block.Kind.SOLID);
    public static final Block f_50735_ = new Block("minecraft:f_50735_", 1.5F, Block.Kind.SOLID);

    private Blocks() {
    }
}
