package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Stand-in for the game's language table: en_us.json files read from the classpath, per namespace. */
final class LangTable {
    private static final Map<String, String> ENTRIES = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private LangTable() {
    }

    /** The text for key, or null if no loaded file has it. Namespaces are tried from the key's parts. */
    static synchronized String get(String key) {
        // Files are read lazily, only for minecraft and for namespaces that equal a dot-separated
        // part of the key; the game loads every namespace's language file up front.
        ensureLoaded("minecraft");
        for (String part : key.split("\\.")) {
            ensureLoaded(part);
        }
        return ENTRIES.get(key);
    }

    private static void ensureLoaded(String namespace) {
        if (namespace.isEmpty() || !LOADED.add(namespace)) {
            return;
        }
        String path = "assets/" + namespace + "/lang/en_us.json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = LangTable.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            ENTRIES.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
