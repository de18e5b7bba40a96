/*
 * Checks the combat rules end to end: each test calls scene() for default settings and a new world
 * with a mob two blocks ahead, fills hotbar slots, then plays keys, left clicks or the held use
 * key and ticks the client. Results are read from the sent packets as strings, the overlay and
 * SpearCombatClient.CONFIG. The sent list keeps growing within a test, so an index such as get(4)
 * counts every packet since the scene began.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_A;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_K;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_N;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_P;

import java.util.List;

import de.belnelio.spearcombat.config.CombatConfig;

import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 9 as both parts do them, from the player's keys, clicks and use key. Shared by both parts' builds. */
class CombatTest {
    @Test
    void altAToggleAutoAnchorOnceWhileHeldAndSaves() throws Exception {
        scene();
        down(GLFW_KEY_LEFT_ALT, GLFW_KEY_A);
        tick(3);
        up(GLFW_KEY_A, GLFW_KEY_LEFT_ALT);
        assertEquals("Auto Anchor: ON", overlay());
        assertTrue(SpearCombatClient.CONFIG.autoAnchor);
        assertTrue(configFile().contains("\"autoAnchor\": true"));
    }

    @Test
    void altMustMatchAndAScreenStopsHotkeys() {
        scene();
        // The master key is plain K, as the screen test's list shows, so Alt with K must not match
        // and master keeps its default of on.
        down(GLFW_KEY_LEFT_ALT, GLFW_KEY_K);
        tick(2);
        up(GLFW_KEY_K, GLFW_KEY_LEFT_ALT);
        assertTrue(SpearCombatClient.CONFIG.masterEnabled);

        // Plain N moves the mace swapper's mode from its default Density to Breach and reports it,
        // but leaves the swapper itself off.
        down(GLFW_KEY_N);
        tick(2);
        up(GLFW_KEY_N);
        assertEquals(CombatConfig.MaceMode.BREACH, SpearCombatClient.CONFIG.maceSwapperMode);
        assertFalse(SpearCombatClient.CONFIG.maceSwapper);
        assertEquals("Mace Swapper: Breach", overlay());

        // While any screen is open, P changes nothing, so spearMace keeps its default of true.
        CLIENT.method_1507(parentScreen());
        down(GLFW_KEY_P);
        tick(2);
        up(GLFW_KEY_P);
        assertTrue(SpearCombatClient.CONFIG.spearMace);
    }

    @Test
    void masterOffCancelsTheComboAndRestoresItsSlot() {
        class_746 player = scene();
        give(0, class_1802.field_63390);
        give(1, class_1802.field_49814);
        fall();
        click();
        // K turns master off after the spear hit and the swap to slot 1 but before the mace hit,
        // which never goes out; slot 0 is sent back instead.
        down(GLFW_KEY_K);
        tick(2);
        up(GLFW_KEY_K);
        assertEquals("ALL MODULES: OFF", overlay());
        assertEquals(List.of("attack with minecraft:netherite_spear", "slot 1", "slot 0"), sent());
        assertEquals(0, player.method_31548().method_67532());
    }

    @Test
    void airborneSpearHitIsFollowedByAMaceHitThenTheSlotComesBack() {
        scene();
        give(0, class_1802.field_63390);
        give(1, class_1802.field_49814);
        click();
        tick(2);
        assertEquals(List.of("attack with minecraft:netherite_spear"), sent(), "on the ground");

        // Only onGround is cleared, with no fall distance or velocity, so leaving the ground alone
        // is enough to start the follow-up.
        player.onGround = false;
        click();
        tick(1);
        assertEquals(List.of("attack with minecraft:netherite_spear", "attack with minecraft:netherite_spear", "slot 1", "attack with minecraft:mace"), sent());
        tick(1);
        assertEquals("slot 0", sent().get(4));
        assertEquals(5, sent().size());
    }

    @Test
    void heldSpearChargeStartsOneMaceFollowUpPerHold() {
        scene();
        player.activeItem = give(0, class_1802.field_63389);
        give(1, class_1802.field_49814);
        fall();
        CLIENT.field_1690.field_1904.pressed = true;
        tick(8);
        // Eight held ticks give one follow-up only, and with no click there is no spear attack
        // packet.
        assertEquals(List.of("slot 1", "attack with minecraft:mace", "slot 0"), sent());

        // One tick with the key up ends the hold, so pressing again starts a second follow-up.
        CLIENT.field_1690.field_1904.pressed = false;
        tick(1);
        CLIENT.field_1690.field_1904.pressed = true;
        tick(2);
        assertEquals("slot 1", sent().get(3));
    }

    @Test
    void stunSlamReplacesTheHitOnABlockingTargetWithAxeThenModeMace() {
        scene();
        SpearCombatClient.CONFIG.stunSlam = true;
        SpearCombatClient.CONFIG.stunSlamMaceMode = CombatConfig.MaceMode.BREACH;
        // Slot 1 has one enchantment at level 5 and slot 3 the other at level 1; Breach picks slot
        // 3, so the mode decides, not the level.
        give(1, class_1802.field_49814).enchant(class_1893.field_50157, 5);
        give(2, class_1802.field_8475);
        give(3, class_1802.field_49814).enchant(class_1893.field_50158, 1);
        fall();
        click();
        assertEquals(List.of("attack with nothing"), sent(), "not blocking");
        player.field_3944.sent.clear();

        mob.blocking = true;
        click();
        tick(2);
        assertEquals(List.of("slot 2", "attack with minecraft:iron_axe", "slot 3", "attack with minecraft:mace", "slot 0"), sent());
    }

    @Test
    void maceSwapperTakesTheModeMaceWithWindBurstFirstAndLeavesSpearsAlone() {
        scene();
        SpearCombatClient.CONFIG.maceSwapper = true;
        give(1, class_1802.field_49814).enchant(class_1893.field_50157, 5);
        give(2, class_1802.field_49814).enchant(class_1893.field_50157, 1).enchant(class_1893.field_50159, 1);
        give(3, class_1802.field_49814).enchant(class_1893.field_50158, 3).enchant(class_1893.field_50159, 3);
        // Density picks slot 2 over slot 1's level 5 because of its extra enchantment; slot 3 has
        // that extra too but not the enchantment of slots 1 and 2, so it is skipped.
        click();
        tick(1);
        assertEquals(List.of("slot 2", "attack with minecraft:mace"), sent());
        tick(1);
        assertEquals(List.of("slot 2", "attack with minecraft:mace", "slot 0"), sent());

        // With a spear held in slot 0 the click is only its own attack, and no swap follows within
        // two ticks.
        give(0, class_1802.field_63390);
        click();
        tick(2);
        assertEquals("attack with minecraft:netherite_spear", sent().get(3));
        assertEquals(4, sent().size());
    }
}
