/*
 * Checks the 002 build's own rules: the apple swapper's trigger and target are item id strings in
 * the config, set in code or typed on the screen's second page. It also checks that the anchor
 * sequence waits anchorDelayTicks before its explosion click, made from the offhand when a totem
 * is there and otherwise with the anchor in slot 0.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_339;
import net.minecraft.class_342;

import org.junit.jupiter.api.Test;

/** Part 002's own rules: the swapper's item ids, from the config and the screen, and the anchor's delay and hand. */
class ItemIdsAndDelayTest {
    static final class_2338 ANCHOR = new class_2338(2, 65, 0);

    @Test
    void appleSwapperSwapsBetweenTheConfiguredIdsOnly() {
        scene();
        give(0, class_1802.field_8463);
        // The spear has no enchantment and is still taken, so here the id alone decides.
        give(1, class_1802.field_63390);
        click();
        tick(1);
        assertEquals(List.of("slot 1", "attack with minecraft:netherite_spear"), sent());
        tick(1);
        assertEquals("slot 0", sent().get(2));

        SpearCombatClient.CONFIG.swapTriggerItem = "minecraft:totem_of_undying";
        // A bare "mace" without the minecraft: prefix still matches the mace in slot 2.
        SpearCombatClient.CONFIG.swapTargetItem = "mace";
        give(0, class_1802.field_8288);
        give(2, class_1802.field_49814);
        click();
        tick(2);
        assertEquals(List.of("slot 2", "attack with minecraft:mace", "slot 0"), sent().subList(3, 6));

        // A capital letter in the id, and an id that isn't in the hotbar, both leave the click a
        // plain attack with the held totem.
        SpearCombatClient.CONFIG.swapTargetItem = "minecraft:Mace";
        click();
        SpearCombatClient.CONFIG.swapTargetItem = "minecraft:stick";
        click();
        assertEquals(List.of("attack with minecraft:totem_of_undying", "attack with minecraft:totem_of_undying"), sent().subList(6, 8));
    }

    @Test
    void anchorClicksAfterTheDelayWithAnOffhandTotemElseWithThePlacementSlot() {
        for (boolean offhandTotem : new boolean[] {true, false}) {
            scene();
            SpearCombatClient.CONFIG.autoAnchor = true;
            // With a delay of 4, placement and Glowstone are sent within three ticks and the
            // explosion click waits for the fourth.
            SpearCombatClient.CONFIG.anchorDelayTicks = 4;
            give(0, class_1802.field_23141);
            give(1, class_1802.field_8801);
            if (offhandTotem) {
                player.offHand = new class_1799(class_1802.field_8288);
            }
            useOn(ANCHOR);
            tick(3);
            assertEquals(List.of("use minecraft:respawn_anchor (main hand) on (2, 65, 0) up",
                "slot 1", "use minecraft:glowstone (main hand) on (2, 65, 0) up"), sent());
            tick(1);
            // With the offhand totem there is no slot change; without it the client goes back to
            // slot 0 and clicks with the anchor.
            List<String> explosionClick = offhandTotem
                ? List.of("use minecraft:totem_of_undying (offhand) on (2, 65, 0) up")
                : List.of("slot 0", "use minecraft:respawn_anchor (main hand) on (2, 65, 0) up");
            assertEquals(explosionClick, sent().subList(3, 3 + explosionClick.size()));
        }
    }

    @Test
    void triggerIdTypedOnPageOneIsSavedByMainSettingsAndUsed() throws Exception {
        scene();
        openConfigScreen(parentScreen());
        press("Swapper / Stun settings →");
        assertTrue(drawn().contains("Golden Apple / trigger item ID"));
        // The first text field on this page is taken as the trigger field.
        class_339 triggerField = CLIENT.field_1755.widgets().stream().filter(w -> w instanceof class_342).findFirst().orElseThrow();
        ((class_342) triggerField).method_1852("minecraft:totem_of_undying");
        // Going back to the main page saves the typed id; the file is read right after, with no
        // save call in between.
        press("← Main settings");
        assertTrue(configFile().contains("\"swapTriggerItem\": \"minecraft:totem_of_undying\""));
        assertTrue(drawn().contains("Toggle ALL modules"));

        // Closing the screen lets the click reach the swapper, which now triggers on the totem.
        CLIENT.method_1507(null);
        give(0, class_1802.field_8288);
        give(1, class_1802.field_63390);
        click();
        assertEquals("slot 1", sent().get(0));
    }
}
