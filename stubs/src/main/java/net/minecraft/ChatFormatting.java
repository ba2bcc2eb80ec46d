package net.minecraft;

import java.util.Locale;

/** Stand-in for the game's ChatFormatting: the text colours and format flags. */
public enum ChatFormatting {
    BLACK('0', false),
    DARK_BLUE('1', false),
    DARK_GREEN('2', false),
    DARK_AQUA('3', false),
    DARK_RED('4', false),
    DARK_PURPLE('5', false),
    GOLD('6', false),
    GRAY('7', false),
    DARK_GRAY('8', false),
    BLUE('9', false),
    GREEN('a', false),
    AQUA('b', false),
    RED('c', false),
    LIGHT_PURPLE('d', false),
    YELLOW('e', false),
    WHITE('f', false),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', false);

    private final char code;
    private final boolean isFormat;

    ChatFormatting(char code, boolean isFormat) {
        this.code = code;
        this.isFormat = isFormat;
    }

    /** Plain: true for the format flags (bold, italic...). */
    public boolean isFormat() {
        return isFormat;
    }

    /** Plain: the lower-case name used in JSON ("dark_aqua"). */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Plain: looks a value up by its JSON name, or null. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
