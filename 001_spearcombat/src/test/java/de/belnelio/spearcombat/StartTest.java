/*
 * Checks that the part started with the game: tests run in the target folder, the config file
 * already holds a version, and a left click reaches the swapper at once, with no tick.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1802;
import net.minecraft.class_1893;

import org.junit.jupiter.api.Test;

/** Job 1: the part starts from its fabric.mod.json. Shared by both parts' builds. */
class StartTest {
    @Test
    void partLoadsItsConfigInTheGameFolderAndALeftClickReachesItsHook() throws Exception {
        // The config file exists before any scene, so it was written at startup.
        assertTrue(Path.of("").toAbsolutePath().endsWith("target"));
        assertTrue(configFile().contains("\"configVersion\""));

        scene();
        give(0, class_1802.field_8463);
        give(1, class_1802.field_63390).enchant(class_1893.field_63420, 1);
        click();
        assertEquals("slot 1", sent().get(0));
    }
}
