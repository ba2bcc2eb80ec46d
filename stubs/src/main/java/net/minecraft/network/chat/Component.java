package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Stand-in for the game's Component: chat text, literal or translatable (resolved from lang files). */
public interface Component {
    /** Plain: the text as shown (translation keys resolved from assets/<ns>/lang/en_us.json). */
    String getString();

    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable(key). */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable(key, args). */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** Stand-in for the game's Component.Serializer: components to and from JSON text. */
    public static class Serializer {
        private Serializer() {
        }

        /** toJson(component). */
        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        private static JsonElement toJsonTree(Component component) {
            JsonObject obj = new JsonObject();
            // Any Component that is not a MutableComponent throws ClassCastException here; the
            // game serializes every component kind.
            MutableComponent c = (MutableComponent) component;
            if (c.getKey() != null) {
                obj.addProperty("translate", c.getKey());
                if (c.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.getArgs()) {
                        with.add(arg instanceof Component ? toJsonTree((Component) arg)
                                : new JsonPrimitive(String.valueOf(arg)));
                    }
                    obj.add("with", with);
                }
            } else {
                obj.addProperty("text", c.getText());
            }
            Style style = c.getStyle();
            if (style.getColor() != null) {
                obj.addProperty("color", style.getColor().getName());
            }
            if (style.isBold()) {
                obj.addProperty("bold", true);
            }
            if (style.isItalic()) {
                obj.addProperty("italic", true);
            }
            if (style.isUnderlined()) {
                obj.addProperty("underlined", true);
            }
            if (style.isStrikethrough()) {
                obj.addProperty("strikethrough", true);
            }
            if (style.isObfuscated()) {
                obj.addProperty("obfuscated", true);
            }
            return obj;
        }
    }
}
