/*
 * Writes the part's JSON config file by hand and checks CombatConfig.load(): a version 3 file is
 * migrated to version 9 and written back, a broken or empty file gives defaults, blank or null
 * fields take defaults, and anchorDelayTicks is clamped to 1 through 40.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.scene;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import de.belnelio.spearcombat.config.CombatConfig;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 2 in part 002: the settings file across versions, breakage, nulls and the anchor delay's range. */
class SettingsTest {
    static final Path FILE = Path.of("config", "spear-combat-suite.json");

    @Test
    void fileOfVersion3IsMigratedAndWrittenBack() throws Exception {
        scene();
        // Migration keeps spearMace false but puts the trigger id back to its default, turns
        // maceSwapper off and changes the delay from 20 to 7.
        Files.writeString(FILE, "{\"configVersion\": 3, \"spearMace\": false, \"swapTriggerItem\": \"minecraft:totem_of_undying\","
            + " \"maceSwapper\": true, \"anchorDelayTicks\": 20}");
        CombatConfig config = CombatConfig.load();
        assertFalse(config.spearMace);
        assertEquals("minecraft:golden_apple", config.swapTriggerItem);
        assertFalse(config.maceSwapper);
        assertEquals(7, config.anchorDelayTicks);
        assertTrue(Files.readString(FILE).contains("\"configVersion\": 9"));
    }

    @Test
    void brokenOrEmptyFileGivesDefaultsNullsAreFilledAndTheDelayIsClamped() throws Exception {
        scene();
        Files.writeString(FILE, "{\"spearMace\": false,");
        assertTrue(CombatConfig.load().spearMace);
        assertTrue(Files.readString(FILE).contains("\"spearMace\": true"));
        Files.writeString(FILE, "");
        assertEquals(9, CombatConfig.load().configVersion);

        // A blank trigger id is treated like null and gets the default, as do the null target and
        // key, and 99 is lowered to 40.
        Files.writeString(FILE, "{\"configVersion\": 9, \"swapTriggerItem\": \" \", \"swapTargetItem\": null, \"maceModeKey\": null, \"anchorDelayTicks\": 99}");
        CombatConfig config = CombatConfig.load();
        assertEquals("minecraft:golden_apple", config.swapTriggerItem);
        assertEquals("minecraft:netherite_spear", config.swapTargetItem);
        assertEquals(GLFW.GLFW_KEY_N, config.maceModeKey.key);
        assertEquals(40, config.anchorDelayTicks);
        // 0 is raised to 1, the lower end of the range.
        Files.writeString(FILE, "{\"configVersion\": 9, \"anchorDelayTicks\": 0}");
        assertEquals(1, CombatConfig.load().anchorDelayTicks);
    }
}
