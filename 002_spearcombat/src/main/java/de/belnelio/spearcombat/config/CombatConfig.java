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
    private static final Path PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("spear-combat-suite.json");

    public int configVersion = 9;
    public boolean masterEnabled = true;
    public boolean spearMace = true;

    public boolean stunSlam = false;

    public boolean autoAnchor = false;
    public boolean xBowCart = false;
    public boolean itemSwapper = true;

    // Item/fist/wind-charge -> mace -> back swapper.
    public boolean maceSwapper = false;

    // Auto Anchor delay in local client ticks, clamped to 1..40.
    public int anchorDelayTicks = 7;

    public String swapTriggerItem = "minecraft:golden_apple";
    public String swapTargetItem = "minecraft:netherite_spear";

    public MaceMode stunSlamMaceMode = MaceMode.DENSITY;
    public MaceMode maceSwapperMode = MaceMode.DENSITY;

    public Hotkey masterKey = new Hotkey(GLFW.GLFW_KEY_K, false);
    public Hotkey spearMaceKey = new Hotkey(GLFW.GLFW_KEY_P, false);
    public Hotkey stunSlamKey = new Hotkey(GLFW.GLFW_KEY_S, true);
    public Hotkey anchorKey = new Hotkey(GLFW.GLFW_KEY_A, true);
    public Hotkey cartKey = new Hotkey(GLFW.GLFW_KEY_X, true);
    public Hotkey itemSwapperKey = new Hotkey(GLFW.GLFW_KEY_G, true);
    public Hotkey maceSwapperKey = new Hotkey(GLFW.GLFW_KEY_N, true);
    public Hotkey maceModeKey = new Hotkey(GLFW.GLFW_KEY_N, false);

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

        public Hotkey() {}

        public Hotkey(int key, boolean alt) {
            this.key = key;
            this.alt = alt;
        }
    }

    public static CombatConfig load() {
        try {
            if (Files.exists(PATH)) {
                CombatConfig cfg = GSON.fromJson(Files.readString(PATH), CombatConfig.class);
                if (cfg != null) {
                    cfg.sanitize();
                    cfg.save();
                    return cfg;
                }
            }
        } catch (Exception e) {
            // The file that failed is kept beside the defaults, so its settings are not lost.
            try {
                Files.move(PATH, PATH.resolveSibling(PATH.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
        CombatConfig cfg = new CombatConfig();
        cfg.save();
        return cfg;
    }

    private void sanitize() {
        if (configVersion < 4) {
            swapTriggerItem = "minecraft:golden_apple";
            swapTargetItem = "minecraft:netherite_spear";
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
        if (configVersion < 6) {
            configVersion = 6;
        }
        if (configVersion < 7) {
            configVersion = 7;
        }
        if (configVersion < 8) {
            anchorDelayTicks = 7;
            configVersion = 8;
        }
        if (configVersion < 9) {
            anchorDelayTicks = 7;
            configVersion = 9;
        }

        if (swapTriggerItem == null || swapTriggerItem.isBlank()) swapTriggerItem = "minecraft:golden_apple";
        if (swapTargetItem == null || swapTargetItem.isBlank()) swapTargetItem = "minecraft:netherite_spear";
        if (stunSlamMaceMode == null) stunSlamMaceMode = MaceMode.DENSITY;
        if (maceSwapperMode == null) maceSwapperMode = MaceMode.DENSITY;

        if (masterKey == null) masterKey = new Hotkey(GLFW.GLFW_KEY_K, false);
        if (spearMaceKey == null) spearMaceKey = new Hotkey(GLFW.GLFW_KEY_P, false);
        if (stunSlamKey == null) stunSlamKey = new Hotkey(GLFW.GLFW_KEY_S, true);
        if (anchorKey == null) anchorKey = new Hotkey(GLFW.GLFW_KEY_A, true);
        if (cartKey == null) cartKey = new Hotkey(GLFW.GLFW_KEY_X, true);
        if (itemSwapperKey == null) itemSwapperKey = new Hotkey(GLFW.GLFW_KEY_G, true);
        if (maceSwapperKey == null) maceSwapperKey = new Hotkey(GLFW.GLFW_KEY_N, true);
        if (maceModeKey == null) maceModeKey = new Hotkey(GLFW.GLFW_KEY_N, false);
        if (anchorDelayTicks < 1) anchorDelayTicks = 1;
        if (anchorDelayTicks > 40) anchorDelayTicks = 40;
        configVersion = 9;
    }

    public void save() {
        sanitize();
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException ignored) {
        }
    }
}
