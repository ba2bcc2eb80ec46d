package net.minecraft.network.chat;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's Component: chat text, literal or translatable (resolved from lang files). */
public interface Component {
    /** Plain: the text as shown (translation keys resolved from assets/<ns>/lang/en_us.json). */
    String getString();

    /** Plain: the style. */
    Style getStyle();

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

        private static MutableComponent fromJsonTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return MutableComponent.literal(element.getAsString());
            }
            if (element.isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (JsonElement part : element.getAsJsonArray()) {
                    sb.append(fromJsonTree(part).getString());
                }
                return MutableComponent.literal(sb.toString());
            }
            JsonObject obj = element.getAsJsonObject();
            MutableComponent result;
            if (obj.has("translate")) {
                Object[] args = new Object[0];
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement arg = with.get(i);
                        args[i] = arg.isJsonPrimitive() ? arg.getAsString() : fromJsonTree(arg);
                    }
                }
                result = MutableComponent.translatable(obj.get("translate").getAsString(), args);
            } else {
                result = MutableComponent.literal(obj.has("text") ? obj.get("text").getAsString() : "");
            }
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                String name = e.getKey();
                if (name.equals("color")) {
                    ChatFormatting color = ChatFormatting.getByName(e.getValue().getAsString());
                    if (color != null) {
                        result.m_130940_(color);
                    }
                } else if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()
                        && e.getValue().getAsBoolean()) {
                    ChatFormatting flag = name.equals("underlined") ? ChatFormatting.UNDERLINE
                            : ChatFormatting.getByName(name);
                    if (flag != null && flag.isFormat()) {
                        result.m_130940_(flag);
                    }
                }
            }
            return result;
        }
    }
}
