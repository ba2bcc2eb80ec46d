/*
 * Holds the sound constants the code refers to as plain named objects, with no registry behind
 * them.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's SoundEvents: the vanilla sounds the mod plays, each named by its field. */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = make("f_11668_");
    public static final SoundEvent f_11736_ = make("f_11736_");
    public static final SoundEvent f_11737_ = make("f_11737_");
    public static final SoundEvent f_11738_ = make("f_11738_");
    public static final SoundEvent f_11739_ = make("f_11739_");
    public static final SoundEvent f_11852_ = make("f_11852_");
    public static final SoundEvent f_11913_ = make("f_11913_");
    public static final SoundEvent f_11983_ = make("f_11983_");
    public static final SoundEvent f_11988_ = make("f_11988_");
    public static final SoundEvent f_12009_ = make("f_12009_");
    public static final SoundEvent f_12010_ = make("f_12010_");
    public static final SoundEvent f_12057_ = make("f_12057_");
    public static final SoundEvent f_12058_ = make("f_12058_");
    public static final SoundEvent f_12316_ = make("f_12316_");
    public static final SoundEvent f_12317_ = make("f_12317_");
    public static final SoundEvent f_12346_ = make("f_12346_");
    public static final SoundEvent f_12361_ = make("f_12361_");
    public static final SoundEvent f_12363_ = make("f_12363_");
    public static final SoundEvent f_12376_ = make("f_12376_");
    public static final SoundEvent f_12442_ = make("f_12442_");
    public static final SoundEvent f_12446_ = make("f_12446_");
    public static final SoundEvent f_12447_ = make("f_12447_");
    public static final SoundEvent f_12470_ = make("f_12470_");
    public static final SoundEvent f_12517_ = make("f_12517_");
    public static final SoundEvent f_12600_ = make("f_12600_");
    public static final SoundEvent f_144049_ = make("f_144049_");
    public static final SoundEvent f_144050_ = make("f_144050_");
    public static final SoundEvent f_144052_ = make("f_144052_");
    public static final SoundEvent f_144056_ = make("f_144056_");
    public static final SoundEvent f_144108_ = make("f_144108_");
    public static final SoundEvent f_144206_ = make("f_144206_");
    public static final SoundEvent f_144243_ = make("f_144243_");
    public static final SoundEvent f_215740_ = make("f_215740_");
    public static final SoundEvent f_215762_ = make("f_215762_");
    public static final SoundEvent f_215771_ = make("f_215771_");
    public static final SoundEvent f_215772_ = make("f_215772_");
    public static final SoundEvent f_276532_ = make("f_276532_");

    private SoundEvents() {
    }

    private static SoundEvent make(String name) {
        // Ids come from the field name as sound.<field>, unlike the game, whose sounds carry their
        // real names.
        return new SoundEvent(new ResourceLocation("minecraft", "sound." + name));
    }
}
