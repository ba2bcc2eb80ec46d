package net.minecraft;

import java.util.Locale;

/** Stand-in for the game's ChatFormatting: the text colours and format flags. */
public enum ChatFormatting {
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    OBFUSCATED('k'),
    BOLD('l'),
    STRIKETHROUGH('m'),
    UNDERLINE('n'),
    ITALIC('o'),
    RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** Plain: the lower-case name used in JSON ("dark_aqua"). */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
