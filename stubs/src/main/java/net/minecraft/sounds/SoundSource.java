package net.minecraft.sounds;

/** Stand-in for the game's SoundSource: the volume category of a played sound. */
public enum SoundSource {
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
