/*
 * Keeps the mod's settings as public fields that Gson reads from and writes to one pretty-printed
 * JSON file in Fabric's config directory. load reads the file, runs sanitize to migrate older
 * versions and fill nulls, and writes the result straight back. save also runs sanitize before
 * writing, so every file it writes carries version 15 and non-null modes and hotkeys. The two
 * enums only flip between their two constants. Hotkey pairs a GLFW key code with a flag that needs
 * ALT held.
 */
package de.belnelio.spearcombat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public final class CombatConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("better-cpvp-cart-mace-swapper.json");

    /**
     * Gson creates the object through the no-arg constructor, so a file that lacks this field
     * keeps 15 and skips every migration step.
     */
    public int configVersion = 15;

    public boolean masterEnabled = true;
    public boolean spearMace = true;
    public boolean stunSlam = false;
    public boolean autoAnchor = false;
    public boolean xBowCart = false;
    public boolean itemSwapper = true;
    public boolean maceSwapper = false;

    public TimingMode timingMode = TimingMode.LOCAL_0PING;
    public MaceMode stunSlamMaceMode = MaceMode.DENSITY;
    public MaceMode maceSwapperMode = MaceMode.DENSITY;

    public Hotkey masterKey = new Hotkey(GLFW.GLFW_KEY_K, false);
    public Hotkey spearMaceKey = new Hotkey(GLFW.GLFW_KEY_P, false);
    public Hotkey stunSlamKey = new Hotkey(GLFW.GLFW_KEY_S, true);
    public Hotkey anchorKey = new Hotkey(GLFW.GLFW_KEY_A, true);
    public Hotkey cartKey = new Hotkey(GLFW.GLFW_KEY_X, true);
    public Hotkey itemSwapperKey = new Hotkey(GLFW.GLFW_KEY_G, true);
    /**
     * This and maceSwapperKey share N and differ only by the alt flag: N alone cycles the mode,
     * ALT+N toggles the swapper.
     */
    public Hotkey maceSwapperKey = new Hotkey(GLFW.GLFW_KEY_N, true);
    public Hotkey maceModeKey = new Hotkey(GLFW.GLFW_KEY_N, false);

    public enum TimingMode {
        LOCAL_0PING,
        SERVER_SYNC;

        /**
         * With two constants, calling next twice returns the starting value.
         */
        public TimingMode next() {
            return this == LOCAL_0PING ? SERVER_SYNC : LOCAL_0PING;
        }

        public String displayName() {
            return this == LOCAL_0PING ? "Fast Local / 0-Ping style" : "Server Sync / Wait";
        }
    }

    public enum MaceMode {
        DENSITY,
        BREACH;

        public MaceMode next() {
            return this == DENSITY ? BREACH : DENSITY;
        }

        public String displayName() {
            return this == DENSITY ? "Density" : "Breach";
        }
    }

    public static final class Hotkey {
        public int key;
        public boolean alt;

        /**
         * Leaves key 0 and alt false until Gson fills the fields from the JSON object.
         */
        public Hotkey() {}

        public Hotkey(int key, boolean alt) {
            this.key = key;
            this.alt = alt;
        }
    }

    /**
     * Any read or parse failure falls back to defaults, and the failed file is kept beside them as
     * a .bak file. A file that parses to null is overwritten with the defaults. A file that loads
     * is sanitized and written back, so migrated values persist.
     */
    public static CombatConfig load() {
        try {
            // A missing file goes straight to defaults and leaves no .bak behind.
            if (Files.exists(PATH)) {
                CombatConfig cfg = GSON.fromJson(Files.readString(PATH), CombatConfig.class);

                // Gson also returns null for an empty file, which then falls through to the
                // defaults below.
                if (cfg != null) {
                    cfg.sanitize();
                    cfg.save();
                    return cfg;
                }
            }
        } catch (Exception e) {
            try {
                // REPLACE_EXISTING keeps only the newest broken file as .bak. If the move fails,
                // the defaults written below overwrite the broken file.
                Files.move(PATH, PATH.resolveSibling(PATH.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
        }

        CombatConfig cfg = new CombatConfig();
        cfg.save();
        return cfg;
    }

    private void sanitize() {
        // The steps run in order, and each raises the version. A version 3 file gets
        // stunSlamMaceMode reset here, then the swapper fields and three hotkeys at step 5, then
        // timingMode at step 10, and ends at 15.
        if (configVersion < 4) {
            stunSlamMaceMode = MaceMode.DENSITY;
        }

        if (configVersion < 5) {
            maceSwapper = false;
            maceSwapperMode = MaceMode.DENSITY;
            itemSwapperKey = new Hotkey(GLFW.GLFW_KEY_G, true);
            maceSwapperKey = new Hotkey(GLFW.GLFW_KEY_N, true);
            maceModeKey = new Hotkey(GLFW.GLFW_KEY_N, false);
            configVersion = 5;
        }

        // Versions 6 to 9 and 11 to 15 only move the number up, so the values from such a file
        // stay as they are.
        if (configVersion < 6) {
            configVersion = 6;
        }

        if (configVersion < 7) {
            configVersion = 7;
        }

        if (configVersion < 8) {
            configVersion = 8;
        }

        if (configVersion < 9) {
            configVersion = 9;
        }

        if (configVersion < 10) {
            timingMode = TimingMode.LOCAL_0PING;
            configVersion = 10;
        }

        if (configVersion < 11) {
            configVersion = 11;
        }

        if (configVersion < 12) {
            configVersion = 12;
        }

        if (configVersion < 13) {
            configVersion = 13;
        }

        if (configVersion < 14) {
            configVersion = 14;
        }

        if (configVersion < 15) {
            configVersion = 15;
        }

        // Gson reads an explicit null, or an enum name it does not know, as null, so these lines
        // put the defaults back.
        if (stunSlamMaceMode == null) stunSlamMaceMode = MaceMode.DENSITY;
        if (maceSwapperMode == null) maceSwapperMode = MaceMode.DENSITY;
        if (timingMode == null) timingMode = TimingMode.LOCAL_0PING;

        if (masterKey == null) masterKey = new Hotkey(GLFW.GLFW_KEY_K, false);
        if (spearMaceKey == null) spearMaceKey = new Hotkey(GLFW.GLFW_KEY_P, false);
        if (stunSlamKey == null) stunSlamKey = new Hotkey(GLFW.GLFW_KEY_S, true);
        if (anchorKey == null) anchorKey = new Hotkey(GLFW.GLFW_KEY_A, true);
        if (cartKey == null) cartKey = new Hotkey(GLFW.GLFW_KEY_X, true);
        if (itemSwapperKey == null) itemSwapperKey = new Hotkey(GLFW.GLFW_KEY_G, true);
        if (maceSwapperKey == null) maceSwapperKey = new Hotkey(GLFW.GLFW_KEY_N, true);
        if (maceModeKey == null) maceModeKey = new Hotkey(GLFW.GLFW_KEY_N, false);

        // This also lowers a version above 15, for example 20 becomes 15.
        configVersion = 15;
    }

    public void save() {
        sanitize();

        try {
            Files.createDirectories(PATH.getParent());
            // Write failures are dropped without notice; the values in memory stay in use, so the
            // file can differ from them.
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException ignored) {}
    }
}
