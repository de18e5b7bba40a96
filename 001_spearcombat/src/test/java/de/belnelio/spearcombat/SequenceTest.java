/*
 * Checks the sequences started by a placement: a rail with carting on, and an anchor with Auto
 * Anchor on. Each test places with Host.useOn, ticks, then compares the sent packets, the overlay
 * message and the player's look.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** Jobs 10 and 11 where both parts do the same, from the player's placement. Shared by both parts' builds. */
class SequenceTest {
    /**
     * The clicked block for carting; the cart use aims at this position, while the fire goes to
     * (2, 64, 0), one lower in both x and y.
     */
    static final class_2338 RAIL = new class_2338(3, 65, 0);

    /** A rail in slot 0, held, and what carting takes in slots 1 to 3. */
    static void cartHotbar() {
        SpearCombatClient.CONFIG.xBowCart = true;
        give(0, class_1802.field_8129);
        give(1, class_1802.field_8069);
        give(2, class_1802.field_8884);
        // The crossbow must be charged; the missing-items test puts an uncharged one in its place.
        give(3, class_1802.field_8399).charged = true;
        player.yaw = 10.0F;
        player.pitch = 5.0F;
    }

    @Test
    void placedRailGetsCartFireAndCrossbowShotThenLookAndSlotComeBack() {
        scene();
        cartHotbar();
        useOn(RAIL);
        // Four ticks give the rail use and then a slot swap before each of the cart, the fire and
        // the crossbow shot, which aims at yaw -90 and pitch 17.9 rather than the player's own
        // look.
        tick(4);
        assertEquals(List.of(
            "use minecraft:rail (main hand) on (3, 65, 0) up",
            "slot 1", "use minecraft:tnt_minecart (main hand) on (3, 65, 0) up",
            "slot 2", "use minecraft:flint_and_steel (main hand) on (2, 64, 0) up",
            "slot 3", "use minecraft:crossbow (main hand) at yaw -90.0 pitch 17.9"), sent());
        // A fifth tick sends slot 0 as the eighth packet and puts yaw 10 and pitch 5 back.
        tick(1);
        assertEquals("slot 0", sent().get(7));
        assertEquals(10.0F, player.yaw);
        assertEquals(5.0F, player.pitch);
    }

    @Test
    void cartingWithoutItsItemsSaysWhatIsMissing() {
        scene();
        cartHotbar();
        give(3, class_1802.field_8399);
        useOn(RAIL);
        assertEquals("X-Bow: charged Crossbow must be in hotbar", overlay());
        // The crossbow is still uncharged, yet the message now names the cart and fire items, so
        // that check runs before the crossbow's; only the two rail uses were sent.
        give(2, class_1802.field_8463);
        useOn(RAIL);
        tick(3);
        assertEquals("X-Bow: TNT Minecart + Flint & Steel must be in hotbar", overlay());
        assertEquals(2, sent().size());
    }

    @Test
    void anchorInTheNetherOrWithoutGlowstoneSaysSoAndStartsNothing() {
        scene(class_1937.field_25180);
        SpearCombatClient.CONFIG.autoAnchor = true;
        give(0, class_1802.field_23141);
        give(1, class_1802.field_8801);
        give(2, class_1802.field_8288);
        // The hotbar is complete, so the message can only come from the dimension check.
        useOn(new class_2338(2, 65, 0));
        assertEquals("Auto Anchor: no explosion in the Nether", overlay());

        scene();
        SpearCombatClient.CONFIG.autoAnchor = true;
        give(0, class_1802.field_23141);
        give(2, class_1802.field_8288);
        // Without slot 1 the sequence stops at its check, and eight ticks later only the anchor's
        // own placement was sent.
        useOn(new class_2338(2, 65, 0));
        tick(8);
        assertEquals("Auto Anchor: Glowstone must be in hotbar", overlay());
        assertEquals(1, sent().size());
    }
}
