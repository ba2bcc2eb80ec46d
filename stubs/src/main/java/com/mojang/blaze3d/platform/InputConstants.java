package com.mojang.blaze3d.platform;

/** Stand-in for the game's InputConstants: the kinds of key codes a KeyMapping is bound to. */
public class InputConstants {
    public enum Type { KEYSYM, MOUSE }
}
