/*
 * Builds the whole advancement table once, in the constructor, from json under classpath data
 * folders that are plain directories; resources inside jars are skipped.
 */
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's ServerAdvancementManager: reads every data/<ns>/advancements/<path>.json found
 * in the classpath's resource folders into an Advancement with id <ns>:<path>, one requirement per criterion.
 */
public class ServerAdvancementManager {
    private static final String FOLDER = "/advancements/";

    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        try {
            Enumeration<URL> folders = ServerAdvancementManager.class.getClassLoader().getResources("data");
            while (folders.hasMoreElements()) {
                URL folder = folders.nextElement();
                if ("file".equals(folder.getProtocol())) {
                    loadDirectory(Paths.get(folder.toURI()));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read advancements", e);
        }
    }

    /** The advancement with this id, or null when no json defines it. */
    public Advancement m_136041_(ResourceLocation id) {
        return this.advancements.get(id);
    }

    private void loadDirectory(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    load(data.relativize(file).toString().replace(File.separatorChar, '/'), file);
                }
            }
        }
    }

    /** Reads the file if its path under data/ is <ns>/advancements/<path>.json. */
    private void load(String path, Path file) throws IOException {
        int slash = path.indexOf('/');
        if (!path.endsWith(".json") || slash <= 0 || !path.startsWith(FOLDER, slash)) {
            return;
        }
        String name = path.substring(slash + FOLDER.length(), path.length() - ".json".length());
        ResourceLocation id = new ResourceLocation(path.substring(0, slash), name);
        if (this.advancements.containsKey(id)) {
            return;
        }
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only the criterion names are read, each its own requirement; a requirements array,
        // parent, display or rewards in the json are ignored, unlike the game, which honours them.
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        List<List<String>> requirements = new ArrayList<>();
        for (String criterion : criteria) {
            requirements.add(List.of(criterion));
        }
        this.advancements.put(id, new Advancement(id, criteria, requirements));
    }
}
