/*
 * Opens the config screen through the "modmenu" entry point over a parent, reads its drawn texts,
 * rebinds one hotkey with real key presses, and checks the new binding in the config object, on
 * the screen and in the saved file before Done goes back to the parent.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_J;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT;

import java.util.List;

import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

/** Job 12 as both parts do it, opened through the "modmenu" entry point. Shared by both parts' builds. */
class ScreenTest {
    @Test
    void keyRowIsReboundWithAltJAndSavedThenDoneReturnsToTheParent() throws Exception {
        scene();
        class_437 parent = parentScreen();
        openConfigScreen(parent);
        List<String> page = drawn();
        // The name of the first mod that MixinAgent lists must be among the drawn texts.
        assertTrue(page.contains(MixinAgent.mods().get(0).get("name").getAsString()), page.toString());
        assertTrue(page.containsAll(List.of("K", "P", "ALT + S", "ALT + A", "ALT + X", "ALT + G", "ALT + N", "Toggle Auto Anchor")), page.toString());

        // Pressing the row puts it into capture mode, and the next key pressed with Alt becomes
        // the binding; no tick is needed between.
        press("ALT + A");
        assertTrue(drawn().containsAll(List.of("Press key…", "Set hotkey for Auto Anchor")), drawn().toString());
        down(GLFW_KEY_LEFT_ALT, GLFW_KEY_J);
        up(GLFW_KEY_J, GLFW_KEY_LEFT_ALT);
        assertEquals(GLFW_KEY_J, SpearCombatClient.CONFIG.anchorKey.key);
        assertTrue(SpearCombatClient.CONFIG.anchorKey.alt);
        assertTrue(drawn().contains("ALT + J"), drawn().toString());
        assertTrue(configFile().contains("\"key\": " + GLFW_KEY_J));

        press("Done");
        assertSame(parent, CLIENT.field_1755);
    }
}
