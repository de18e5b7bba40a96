/*
 * Plays the server's side by hand between ticks to check Server Sync: after each step the client
 * must wait until the world shows its result, such as a health drop, a lowered shield, a placed
 * block or cart, or an anchor charge, or until a time limit passes. It also checks the spear
 * swapper's choice by Lunge level, the Fast Local anchor order and the screen's timing and mace
 * mode buttons. serverSync() is called after scene(), since scene() puts back the default Fast
 * Local mode.
 */
package de.belnelio.spearcombat;

import static de.belnelio.spearcombat.Host.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import de.belnelio.spearcombat.config.CombatConfig.MaceMode;
import de.belnelio.spearcombat.config.CombatConfig.TimingMode;

import net.minecraft.class_1701;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_4969;

import org.junit.jupiter.api.Test;

/**
 * Part 001's own rules: the Server Sync timing of each job, where the test plays the server's
 * answer between ticks, the Lunge spear swapper, the Fast Local anchor and the screen's modes.
 */
class TimingTest {
    /**
     * placeAnchor clicks the top of the stone below this position, so the anchor lands here.
     */
    static final class_2338 ANCHOR = new class_2338(2, 65, 0);

    /**
     * Must run after scene(), which resets the config.
     */
    static void serverSync() {
        SpearCombatClient.CONFIG.timingMode = TimingMode.SERVER_SYNC;
    }

    @Test
    void serverSyncSpearMaceSwitchesOnlyAfterTheTargetsHealthDrops() {
        scene();
        serverSync();
        give(0, class_1802.field_63390);
        give(1, class_1802.field_49814);
        player.onGround = false;
        click();
        tick(5);
        assertEquals(List.of("attack with minecraft:netherite_spear"), sent());
        // After five ticks only the spear hit is out; setting the mob's health to 14 plays the
        // server's damage, and the swap, mace hit and swap back follow within three ticks.
        mob.health = 14.0F;
        tick(3);
        assertEquals(List.of("attack with minecraft:netherite_spear", "slot 1", "attack with minecraft:mace", "slot 0"), sent());
    }

    @Test
    void serverSyncStunSlamWaitsForTheShieldAnswerAtMostThreeTicks() {
        scene();
        serverSync();
        SpearCombatClient.CONFIG.stunSlam = true;
        give(1, class_1802.field_49814).enchant(class_1893.field_50157, 1);
        give(2, class_1802.field_8406);
        mob.blocking = true;
        fall();
        click();
        tick(1);
        // Lowering the shield plays the server's answer to the axe hit, and the mace hit follows
        // within one tick.
        mob.blocking = false;
        tick(1);
        assertEquals(List.of("slot 2", "attack with minecraft:wooden_axe", "slot 1", "attack with minecraft:mace"), sent());

        // The extra tick lets the first combo finish before the list is cleared.
        tick(1);
        player.field_3944.sent.clear();
        mob.blocking = true;
        click();
        // The shield stays up: three ticks give only the axe's three packets, and the fourth tick
        // sends the mace hit anyway, so the wait is capped.
        tick(3);
        assertEquals(3, sent().size(), "no answer yet: " + sent());
        tick(1);
        assertEquals("attack with minecraft:mace", sent().get(3));
    }

    @Test
    void appleSwapsToTheHighestLungeSpearAndBackAfterTwoTicksOrFourInServerSync() {
        scene();
        give(0, class_1802.field_8463);
        give(1, class_1802.field_63390).enchant(class_1893.field_63420, 1);
        // Lunge levels 1 and 3 and an unenchanted spear in slot 3; the level 3 spear in slot 2
        // wins.
        give(2, class_1802.field_63389).enchant(class_1893.field_63420, 3);
        give(3, class_1802.field_63387);
        click();
        tick(1);
        assertEquals(List.of("slot 2", "attack with minecraft:diamond_spear"), sent());
        tick(1);
        assertEquals("slot 0", sent().get(2));

        // In Server Sync the swap back waits two ticks longer: still five packets after three
        // ticks, slot 0 after the fourth.
        serverSync();
        click();
        tick(3);
        assertEquals(5, sent().size());
        tick(1);
        assertEquals("slot 0", sent().get(5));

        // With slots 1 and 2 no longer spears and slot 3's spear unenchanted, the click is a plain
        // attack with the held item and nothing is swapped.
        give(1, class_1802.field_8062);
        give(2, class_1802.field_8062);
        click();
        assertEquals("attack with minecraft:golden_apple", sent().get(6));
        assertEquals(7, sent().size());
    }

    /** The anchor held in slot 0, Glowstone in 1 and a Totem in 2; placed on stone, so on its top. */
    static void placeAnchor() {
        SpearCombatClient.CONFIG.autoAnchor = true;
        give(0, class_1802.field_23141);
        give(1, class_1802.field_8801);
        give(2, class_1802.field_8288);
        stone(ANCHOR.method_10074());
        useOn(ANCHOR.method_10074());
    }

    @Test
    void fastLocalAnchorUsesGlowstoneThenTotemThenKeepsTheAnchorSelected() {
        scene();
        placeAnchor();
        // Six ticks with no waiting: placement, Glowstone and Totem each after their slot swap,
        // then slot 0 with the anchor held again.
        tick(6);
        assertEquals(List.of("use minecraft:respawn_anchor (main hand) on (2, 64, 0) up",
            "slot 1", "use minecraft:glowstone (main hand) on (2, 65, 0) up",
            "slot 2", "use minecraft:totem_of_undying (main hand) on (2, 65, 0) up",
            "slot 0"), sent());

        // Without a Totem in slot 2 the start is refused with a message.
        scene();
        SpearCombatClient.CONFIG.autoAnchor = true;
        give(0, class_1802.field_23141);
        give(1, class_1802.field_8801);
        useOn(ANCHOR);
        assertEquals("Auto Anchor: Totem must be in hotbar", overlay());
    }

    @Test
    void serverSyncAnchorWaitsForTheBlockAndItsChargeAndTimesOut() {
        scene();
        serverSync();
        placeAnchor();
        tick(3);
        assertEquals(1, sent().size());
        // Until the block appears nothing but the placement is sent; once it does, the Glowstone
        // swap and use follow and the client waits for the charge.
        world.setBlock(ANCHOR, class_2246.field_23152.defaultState());
        tick(3);
        assertEquals(3, sent().size(), "Glowstone, then waiting for the charge: " + sent());
        // The same block with its property at 1 is read as charged, and the Totem click and swap
        // back follow.
        world.setBlock(ANCHOR, class_2246.field_23152.defaultState().with(class_4969.field_23153, 1));
        tick(3);
        assertEquals(List.of("slot 2", "use minecraft:totem_of_undying (main hand) on (2, 65, 0) up", "slot 0"), sent().subList(3, 6));

        scene();
        serverSync();
        placeAnchor();
        // The limit is 60 ticks: the overlay is empty after 60, the timeout message comes on the
        // 61st, and slot 0 is sent right after the placement.
        tick(60);
        assertNull(overlay());
        tick(1);
        assertEquals("Auto Anchor: server sync timeout", overlay());
        assertEquals("slot 0", sent().get(1));
    }

    @Test
    void serverSyncCartWaitsForTheRailTheCartAndTheFire() {
        scene();
        serverSync();
        SequenceTest.cartHotbar();
        useOn(SequenceTest.RAIL);
        tick(2);
        assertEquals(1, sent().size());
        // The rail block lets the cart step run; the client then waits for the cart entity.
        world.setBlock(SequenceTest.RAIL, class_2246.RAIL.defaultState());
        tick(2);
        assertEquals(3, sent().size(), "the cart used, then waiting for it: " + sent());
        // The cart stands at the centre of the rail block, (3.5, 65.0, 0.5).
        class_1701 cart = new class_1701(world);
        cart.setPos(3.5, 65.0, 0.5);
        world.add(cart);
        tick(2);
        assertEquals(5, sent().size(), "the fire lit, then waiting for it: " + sent());
        // The fire is expected at (2, 65, 0), one block above the face that the fire use clicked
        // at (2, 64, 0).
        world.setBlock(new class_2338(2, 65, 0), class_2246.field_10036.defaultState());
        tick(3);
        assertEquals(List.of("slot 3", "use minecraft:crossbow (main hand) at yaw -90.0 pitch 17.9", "slot 0"), sent().subList(5, 8));
        assertEquals(10.0F, player.yaw);
    }

    @Test
    void screenSwitchesTimingAndBothMaceModesAndSavesThem() throws Exception {
        scene();
        openConfigScreen(parentScreen());
        assertTrue(drawn().contains("Fast Local: Anchor → Glowstone → Totem → Anchor"));
        // The timing button's label names the mode it shows, and pressing it switches both label
        // and field.
        press("Timing: Fast Local / 0-Ping style");
        assertTrue(drawn().contains("Timing: Server Sync / Wait"));
        assertEquals(TimingMode.SERVER_SYNC, SpearCombatClient.CONFIG.timingMode);

        press("Swapper / Stun settings →");
        press("Mace Swapper Mace: Density");
        press("Stun Slam Mace: Density");
        assertTrue(drawn().containsAll(List.of("Mace Swapper Mace: Breach", "Stun Slam Mace: Breach", "No Lunge Spear in hotbar = no swap.")));
        assertEquals(MaceMode.BREACH, SpearCombatClient.CONFIG.stunSlamMaceMode);
        // Both changed fields are found in the file, so the screen's presses were saved.
        assertTrue(configFile().contains("\"maceSwapperMode\": \"BREACH\"") && configFile().contains("\"timingMode\": \"SERVER_SYNC\""));
    }
}
