package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.impl.launch.MixinAgent;

/**
 * Stand-in for Fabric Loader's FabricLoader: the game folder is the working directory, and the
 * mods are the fabric.mod.json files on the class path.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is created here, unlike Fabric Loader, which creates a missing config folder.
     */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    /** A new instance of every class that a mod names under the entry point key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : MixinAgent.mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                continue;
            }
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entry point " + name + " of " + mod.get("id"), e);
                }
            }
        }
        return entrypoints;
    }
}
