package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's MutableComponent: literal text or a translation key with args, plus a style. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        // The args are copied here and again in getArgs; the game stores and hands out the
        // caller's array itself.
        return new MutableComponent(null, key, args == null ? new Object[0] : args.clone());
    }

    /** Plain: the translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    /** Plain: the translation args (a copy). */
    public Object[] getArgs() {
        return args.clone();
    }

    /** Plain: the literal text, or null for a translatable component. */
    public String getText() {
        return text;
    }

    public Style getStyle() {
        return style;
    }

    /** withStyle(format). */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle(formats...). */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            m_130940_(format);
        }
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = LangTable.get(key);
        return pattern == null ? key : format(pattern);
    }

    /** Fills %s, %n$s and %% from the args; a placeholder without an arg is kept as written. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            if (d == 's') {
                // A missing argument leaves only its own placeholder unfilled here; the game shows
                // the whole raw pattern when any argument index is out of range or a conversion
                // other than s or % appears.
                out.append(next < args.length ? argText(args[next]) : "%s");
                next++;
                i += 2;
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1 && pattern.startsWith("$s", j)) {
                int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                out.append(index >= 0 && index < args.length ? argText(args[index]) : pattern.substring(i, j + 2));
                i = j + 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component ? ((Component) arg).getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MutableComponent)) {
            return false;
        }
        MutableComponent m = (MutableComponent) o;
        return Objects.equals(text, m.text) && Objects.equals(key, m.key) && Arrays.equals(args, m.args)
                && style.equals(m.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
