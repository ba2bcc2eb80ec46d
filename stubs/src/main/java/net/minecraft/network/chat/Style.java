package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's Style: a text colour plus the format flags. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    private final ChatFormatting color;
    /**
     * Flags are plain booleans, so unset is the same as false; the game keeps them nullable so an
     * unset flag can come from a parent style, and also holds click, hover, insertion and font
     * data.
     */
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
            boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** Plain: the colour, or null. */
    public ChatFormatting getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isObfuscated() {
        return obfuscated;
    }

    /** Plain: this style with a colour or flag applied (RESET clears all). */
    public Style applyFormat(ChatFormatting format) {
        switch (format) {
            case RESET:
                return EMPTY;
            case BOLD:
                return new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC:
                return new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE:
                return new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH:
                return new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED:
                return new Style(color, bold, italic, underlined, strikethrough, true);
            default:
                return new Style(format, bold, italic, underlined, strikethrough, obfuscated);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Style)) {
            return false;
        }
        Style s = (Style) o;
        return color == s.color && bold == s.bold && italic == s.italic && underlined == s.underlined
                && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + (bold ? ", bold" : "") + (italic ? ", italic" : "")
                + (underlined ? ", underlined" : "") + (strikethrough ? ", strikethrough" : "")
                + (obfuscated ? ", obfuscated" : "") + "}";
    }
}
