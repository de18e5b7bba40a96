/*
 * Writes the part's JSON config file by hand, then calls CombatConfig.load() and checks both the
 * loaded fields and what load wrote back: an old version is migrated to version 15, a broken or
 * empty file gives defaults, and null fields take their defaults.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.scene;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import de.belnelio.spearcombat.config.CombatConfig;
import de.belnelio.spearcombat.config.CombatConfig.MaceMode;
import de.belnelio.spearcombat.config.CombatConfig.TimingMode;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 2 in part 001: the settings file across versions, breakage and nulls. */
class SettingsTest {
    static final Path FILE = Path.of("config", "better-cpvp-cart-mace-swapper.json");

    @Test
    void fileOfVersion4IsMigratedAndWrittenBack() throws Exception {
        scene();
        // A version 4 file: migration keeps spearMace and stunSlamMaceMode as written, but turns
        // maceSwapper off, resets maceSwapperMode and timingMode, and rebinds the mace mode key to
        // N.
        Files.writeString(FILE, "{\"configVersion\": 4, \"spearMace\": false, \"stunSlamMaceMode\": \"BREACH\", \"maceSwapper\": true,"
            + " \"maceSwapperMode\": \"BREACH\", \"timingMode\": \"SERVER_SYNC\", \"maceModeKey\": {\"key\": 77, \"alt\": true}}");
        CombatConfig config = CombatConfig.load();
        assertFalse(config.spearMace);
        assertEquals(MaceMode.BREACH, config.stunSlamMaceMode);
        assertFalse(config.maceSwapper);
        assertEquals(MaceMode.DENSITY, config.maceSwapperMode);
        assertEquals(TimingMode.LOCAL_0PING, config.timingMode);
        assertEquals(GLFW.GLFW_KEY_N, config.maceModeKey.key);
        // Load writes the migrated config back, so the file itself now says version 15.
        assertTrue(Files.readString(FILE).contains("\"configVersion\": 15"));
    }

    @Test
    void brokenOrEmptyFileGivesDefaultsAndNullsAreFilled() throws Exception {
        scene();
        // Truncated JSON yields a default config, spearMace true, and load overwrites the broken
        // file with it.
        Files.writeString(FILE, "{\"spearMace\": false,");
        assertTrue(CombatConfig.load().spearMace);
        assertTrue(Files.readString(FILE).contains("\"spearMace\": true"));
        // An empty file also yields defaults, seen here by its version 15.
        Files.writeString(FILE, "");
        assertEquals(15, CombatConfig.load().configVersion);

        // Explicit nulls are filled field by field: Fast Local timing, Density, and a master key
        // of K.
        Files.writeString(FILE, "{\"configVersion\": 15, \"timingMode\": null, \"stunSlamMaceMode\": null, \"masterKey\": null}");
        CombatConfig config = CombatConfig.load();
        assertEquals(TimingMode.LOCAL_0PING, config.timingMode);
        assertEquals(MaceMode.DENSITY, config.stunSlamMaceMode);
        assertEquals(GLFW.GLFW_KEY_K, config.masterKey.key);
    }
}
