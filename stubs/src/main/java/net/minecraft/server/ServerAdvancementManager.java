package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's ServerAdvancementManager: reads every data/<ns>/advancements/<path>.json found
 * on the classpath (directories and jars) into an Advancement with id <ns>:<path>.
 */
public class ServerAdvancementManager {
    private static final String PREFIX = "data/";
    private static final String FOLDER = "/advancements/";

    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    loadDirectory(root);
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    loadJar(root);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read advancements from " + root, e);
            }
        }
    }

    /** The advancement with this id, or null when no json defines it. */
    public Advancement m_136041_(ResourceLocation id) {
        return this.advancements.get(id);
    }

    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ServerAdvancementManager.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().normalize());
                } else if ("jar".equals(url.getProtocol())) {
                    String file = url.getPath();
                    int bang = file.indexOf("!/");
                    roots.add(Paths.get(new URL(file.substring(0, bang)).toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list classpath data folders", e);
        }
        return roots;
    }

    private void loadDirectory(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        load(relative, in);
                    }
                }
            }
        }
    }

    private void loadJar(Path jar) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    try (InputStream in = file.getInputStream(entry)) {
                        load(entry.getName(), in);
                    }
                }
            }
        }
    }

    /** Reads the file if its path is data/<ns>/advancements/<path>.json. */
    private void load(String path, InputStream in) throws IOException {
        if (!path.startsWith(PREFIX) || !path.endsWith(".json")) {
            return;
        }
        String rest = path.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash <= 0 || !rest.startsWith(FOLDER, slash)) {
            return;
        }
        String namespace = rest.substring(0, slash);
        String name = rest.substring(slash + FOLDER.length(), rest.length() - ".json".length());
        ResourceLocation id = new ResourceLocation(namespace, name);
        if (this.advancements.containsKey(id)) {
            return;
        }
        JsonObject json;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<String> criteria = new ArrayList<>();
        if (json.has("criteria")) {
            criteria.addAll(json.getAsJsonObject("criteria").keySet());
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement entry : (JsonArray) group) {
                    names.add(entry.getAsString());
                }
                requirements.add(names);
            }
        } else {
            for (String criterion : criteria) {
                requirements.add(List.of(criterion));
            }
        }
        this.advancements.put(id, new Advancement(id, criteria, requirements));
    }
}
