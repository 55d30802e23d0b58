// Stand-in for Fabric Loader: the game folder and the entrypoints named in fabric.mod.json.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANZ = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANZ;
    }

    /** config/ in the game folder: run/ in the working directory, or the folder the system property minecraft.gameDir names. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("minecraft.gameDir", "run"), "config");
    }

    /** Creates the classes that every fabric.mod.json on the classpath names under this key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> einstiege = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(r).getAsJsonObject();
                }
                JsonObject alle = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                if (!alle.has(key)) continue;
                for (JsonElement name : alle.getAsJsonArray(key))
                    einstiege.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Entrypoint " + key + " could not be created", e);
        }
        return einstiege;
    }
}
