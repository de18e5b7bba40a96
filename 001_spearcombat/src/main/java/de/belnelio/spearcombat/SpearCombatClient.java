/*
 * Client-side combat automation driven by one end-of-tick callback. Hotkeys flip flags in CONFIG,
 * and two step machines advance a little each tick until their tick returns false: AttackCombo for
 * chained hits and Sequence for follow-ups after a block placement. The public hooks
 * onLeftClickBeforeAttack, onLeftClickAfterAttack, afterAttack, tryStartStunSlamBeforeAttack and
 * afterBlockInteract start these machines or arm the item swapper. The static fields activeCombo,
 * activeSequence, the swapper fields and internalAttack connect the hooks to tick, so at most one
 * combo and one sequence run at a time. All slot changes go through switchTo, and each machine
 * remembers a slot to switch back to when it ends.
 */
package de.belnelio.spearcombat;

import de.belnelio.spearcombat.config.CombatConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1701;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2868;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4969;
import net.minecraft.class_5321;
import net.minecraft.class_636;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7924;

import org.lwjgl.glfw.GLFW;

public final class SpearCombatClient implements ClientModInitializer {
    /**
     * Null until onInitializeClient loads it. The public hooks test it for null before use, while
     * tick reads it unguarded because tick is registered only after the load.
     */
    public static CombatConfig CONFIG;

    /**
     * Holds the previous tick's key state for each hotkey. Indices 0 to 6 are the toggles and 7 is
     * the mace-mode cycle, matching the index arguments passed in tick, so the length must cover
     * the highest index used.
     */
    private static final HotkeyLatch[] LATCHES = new HotkeyLatch[8];
    /**
     * tick clears this reference as soon as Sequence.tick returns false.
     */
    private static Sequence activeSequence;
    /**
     * Created by the charge, afterAttack and stun-slam paths only while no combo is running; tick
     * clears it when AttackCombo.tick returns false.
     */
    private static AttackCombo activeCombo;

    // Eigene Hook-Klicks dürfen nicht erneut durch Spear→Mace / Swapper verändert werden.
    private static boolean internalAttack;

    // Item-Swapper: Slot vor oder nach dem ersten normalen Angriff wiederherstellen.
    private static boolean swapperArmed;
    /**
     * -1 means no slot is remembered. restoreSwapper switches back only for values 0 to 8.
     */
    private static int swapperReturnSlot = -1;
    /**
     * Counted down once per tick, and 0 means no restore is scheduled. An armed swapper with no
     * countdown stays armed until master is disabled or a combo claims its slot, and while armed
     * onLeftClickBeforeAttack does nothing.
     */
    private static int swapperRestoreTicks = 0;

    // Rechtsklick-Charge: nicht jeden Client-Tick neu auslösen.
    private static boolean chargeSpearReady = true;

    @Override
    public void onInitializeClient() {
        // Loaded before the latches are built and before tick is registered, because tick
        // dereferences CONFIG and LATCHES without null checks.
        CONFIG = CombatConfig.load();

        for (int i = 0; i < LATCHES.length; i++) {
            LATCHES[i] = new HotkeyLatch();
        }

        // Registered last, so the first callback already sees a loaded config and a full latch
        // array.
        ClientTickEvents.END_CLIENT_TICK.register(SpearCombatClient::tick);
    }

    private static void tick(class_310 client) {
        // Skips the tick when there is no player or world, or while field_1755 is set; hotkeys are
        // not polled then, so latches keep their last state.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            return;
        }

        // Hotkeys are polled before the master check, so the master toggle still works while
        // everything is disabled.
        handleToggle(client, 0, CONFIG.masterKey, () -> CONFIG.masterEnabled = !CONFIG.masterEnabled,
            "ALL MODULES", () -> CONFIG.masterEnabled);
        handleToggle(client, 1, CONFIG.spearMaceKey, () -> CONFIG.spearMace = !CONFIG.spearMace,
            "Spear → Mace", () -> CONFIG.spearMace);
        handleToggle(client, 2, CONFIG.stunSlamKey, () -> CONFIG.stunSlam = !CONFIG.stunSlam,
            "Stun Slam", () -> CONFIG.stunSlam);
        handleToggle(client, 3, CONFIG.anchorKey, () -> CONFIG.autoAnchor = !CONFIG.autoAnchor,
            "Auto Anchor", () -> CONFIG.autoAnchor);
        handleToggle(client, 4, CONFIG.cartKey, () -> CONFIG.xBowCart = !CONFIG.xBowCart,
            "X-Bow Carting", () -> CONFIG.xBowCart);
        handleToggle(client, 5, CONFIG.itemSwapperKey, () -> CONFIG.itemSwapper = !CONFIG.itemSwapper,
            "Apple → Spear → Apple", () -> CONFIG.itemSwapper);
        handleToggle(client, 6, CONFIG.maceSwapperKey, () -> CONFIG.maceSwapper = !CONFIG.maceSwapper,
            "Item/Fist → Mace → Item/Fist", () -> CONFIG.maceSwapper);
        // The mode key only cycles the mode; it saves and shows the new value itself because
        // handlePress does neither.
        handlePress(client, 7, CONFIG.maceModeKey, () -> {
            CONFIG.maceSwapperMode = CONFIG.maceSwapperMode.next();
            CONFIG.save();
            overlay(client, "Mace Swapper: " + CONFIG.maceSwapperMode.displayName());
        });

        // Turning master off cancels both machines, which switch back to their stored slots, and
        // restores any armed swapper slot at once rather than waiting for its countdown.
        if (!CONFIG.masterEnabled) {
            if (activeSequence != null) {
                activeSequence.cancel(client.field_1724);
                activeSequence = null;
            }
            if (activeCombo != null) {
                activeCombo.cancel(client.field_1724);
                activeCombo = null;
            }
            restoreSwapper(client.field_1724);
            return;
        }

        // Runs before the combo tick, so a combo started here gets its first tick in this same
        // callback.
        tickRightClickSpearCharge(client);

        if (activeCombo != null && !activeCombo.tick(client)) {
            activeCombo = null;
        }
        if (activeSequence != null && !activeSequence.tick(client)) {
            activeSequence = null;
        }
        // Example: with SERVER_SYNC the after-attack hook sets 4, so the fourth later tick that
        // reaches this point decrements it to 0 and switches back.
        if (swapperArmed && swapperRestoreTicks > 0 && --swapperRestoreTicks == 0) {
            restoreSwapper(client.field_1724);
        }
    }

    /** While an airborne player charges a spear with right click, starts one Mace follow-up per press. */
    private static void tickRightClickSpearCharge(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1761 == null) {
            return;
        }

        // Releasing the key read here re-arms chargeSpearReady, so a single hold can start at most
        // one combo.
        boolean useHeld = client.field_1690.field_1904.method_1434();
        if (!useHeld) {
            chargeSpearReady = true;
            return;
        }

        // No target search happens while a combo runs, when spearMace or master is off, or unless
        // the player passes the method_24828, elytra, method_6115 and spear checks on
        // method_6030().
        if (!CONFIG.masterEnabled || !CONFIG.spearMace || activeCombo != null
            || wearingElytra(player) || player.method_24828() || !player.method_6115() || !isSpear(player.method_6030())) {
            return;
        }

        if (!chargeSpearReady) {
            return;
        }

        class_1297 target = findSpearChargeTarget(player);
        if (target == null) {
            return;
        }

        int mace = findHotbar(player, class_1802.field_49814);
        if (mace < 0) {
            return;
        }

        // Cleared before the combo is built, so later ticks of the same hold do nothing even after
        // the combo ends.
        chargeSpearReady = false;
        // The combo's finish switches back to the slot held at this moment; unlike afterAttack,
        // this path does not claim an armed swapper's slot.
        int returnSlot = player.method_31548().method_67532();
        activeCombo = AttackCombo.spearChargeMace(target, returnSlot, mace);
    }

    private static class_1297 findSpearChargeTarget(class_746 player) {
        // The ray ends at from plus look scaled by 5.0. The search box is the player's box
        // stretched by the same vector and grown by 1.0 on each side, and the final argument is
        // the squared range, 25.0.
        double range = 5.0D;
        class_243 from = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        class_243 to = from.method_1019(look.method_1021(range));
        class_238 search = player.method_5829().method_18804(look.method_1021(range)).method_1014(1.0D);

        class_3966 hit = class_1675.method_18075(
            player,
            from,
            to,
            search,
            entity -> entity != player && entity.method_5805() && entity.method_5863(),
            range * range
        );

        // Returns null when nothing alive and passing method_5863, other than the player, lies on
        // the ray.
        return hit == null ? null : hit.method_17782();
    }

    private static void handleToggle(class_310 client, int index, CombatConfig.Hotkey hotkey, Runnable toggle, String name, BoolGetter getter) {
        // Edge detection: a key held for three ticks toggles only on the first, because wasDown
        // stays true on the next two and resets only after release.
        boolean down = isHotkeyDown(client, hotkey);
        if (down && !LATCHES[index].wasDown) {
            toggle.run();
            CONFIG.save();
            // The getter runs after the toggle, so the overlay shows the new state.
            overlay(client, name + ": " + (getter.get() ? "ON" : "OFF"));
        }
        LATCHES[index].wasDown = down;
    }

    private static void handlePress(class_310 client, int index, CombatConfig.Hotkey hotkey, Runnable action) {
        // Same press detection as handleToggle, but it neither saves nor reports; the action has
        // to do that.
        boolean down = isHotkeyDown(client, hotkey);
        if (down && !LATCHES[index].wasDown) {
            action.run();
        }
        LATCHES[index].wasDown = down;
    }

    private static boolean isHotkeyDown(class_310 client, CombatConfig.Hotkey hotkey) {
        // A key code of GLFW_KEY_UNKNOWN (-1) means unbound.
        if (hotkey == null || hotkey.key == GLFW.GLFW_KEY_UNKNOWN) {
            return false;
        }

        long window = client.method_22683().method_4490();
        // Polls the raw GLFW key state of the game window each tick instead of waiting for key
        // events.
        boolean keyDown = GLFW.glfwGetKey(window, hotkey.key) == GLFW.GLFW_PRESS;
        boolean altDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        // Alt must match exactly: a binding without alt is not down while either Alt key is held,
        // so K and Alt+K can be bound separately.
        return keyDown && (hotkey.alt ? altDown : !altDown);
    }

    /** Called before Minecraft launches a normal left-click attack. */
    public static void onLeftClickBeforeAttack() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Returns while the swapper is already armed, so a second click cannot overwrite the slot
        // saved by the first swap.
        if (CONFIG == null || !CONFIG.masterEnabled || player == null || client.field_1755 != null || swapperArmed) {
            return;
        }

        int originalSlot = player.method_31548().method_67532();

        // Golden Apple in hand: swap to the hotbar spear with the highest Lunge level.
        if (CONFIG.itemSwapper && player.method_6047().method_31574(class_1802.field_8463)) {
            // This branch returns even when no suitable spear exists, so the mace swapper never
            // runs while the itemSwapper item is held and itemSwapper is on.
            int slot = findLungeSpearHotbar(player);
            if (slot >= 0 && slot != originalSlot) {
                swapperReturnSlot = originalSlot;
                swapperArmed = true;
                switchTo(player, slot);
            }
            return;
        }

        // Generischer Mace-Swapper. Mode selects the enchantment the Mace must have.
        if (CONFIG.maceSwapper) {
            // Leaves spear hits alone when spearMace is on, so the spear-to-mace combo started in
            // afterAttack can take over.
            if (CONFIG.spearMace && isSpear(player.method_6047())) {
                return;
            }
            int maceSlot = findMaceForMode(player, CONFIG.maceSwapperMode);
            // A slot already selected needs no swap and leaves the swapper unarmed.
            if (maceSlot < 0 || maceSlot == originalSlot) {
                return;
            }
            swapperReturnSlot = originalSlot;
            swapperArmed = true;
            switchTo(player, maceSlot);
        }
    }

    /** Called right after Minecraft launches the left-click attack. */
    public static void onLeftClickAfterAttack() {
        // swapperArmed can only be set after the CONFIG null check in onLeftClickBeforeAttack, so
        // CONFIG is non-null inside this branch.
        if (swapperArmed) {
            // Restore the pre-swap slot a few ticks after the hit.
            swapperRestoreTicks = CONFIG.timingMode == CombatConfig.TimingMode.SERVER_SYNC ? 4 : 2;
        }
    }

    private static void restoreSwapper(class_746 player) {
        if (!swapperArmed) {
            return;
        }
        // State is cleared before switching, so it resets even when the saved slot is outside 0 to
        // 8.
        int slot = swapperReturnSlot;
        swapperArmed = false;
        swapperReturnSlot = -1;
        swapperRestoreTicks = 0;
        if (slot >= 0 && slot <= 8) {
            switchTo(player, slot);
        }
    }

    private static int desiredReturnSlot(class_746 player) {
        // Example: the player holds slot 2, the swapper moves to a spear in slot 5, then a combo
        // starts; the combo returns to 2, not to 5.
        return swapperArmed && swapperReturnSlot >= 0 ? swapperReturnSlot : player.method_31548().method_67532();
    }

    /**
     * A returning combo has now inherited the Item-Swapper's return slot. Clearing
     * the swapper armed flag prevents its delayed cleanup from stealing the slot
     * back while the combo is still running.
     */
    private static int claimReturnSlotForCombo(class_746 player) {
        int slot = desiredReturnSlot(player);
        // When the swapper is not armed, the current slot is returned and no state changes.
        if (swapperArmed) {
            swapperArmed = false;
            swapperReturnSlot = -1;
            swapperRestoreTicks = 0;
        }
        return slot;
    }

    /**
     * True only inside attack(), letting hooks recognise the mod's own hits.
     */
    public static boolean isInternalAttack() {
        return internalAttack;
    }

    /**
     * Snapshot passed in by the hook's caller; afterAttack checks stackBeforeAttack, not the stack
     * held now, for the spear test.
     */
    public record PlayerEntityView(class_1799 stackBeforeAttack, boolean targetWasBlocking) {
    }

    /**
     * Starts Spear → Mace after an airborne spear hit.
     *
     * Server sync mode:
     *   The switch to the Mace waits until the target's health drops (or a short timeout).
     *
     * Local 0 ping mode:
     *   Switches to the Mace immediately; the next tick sends the Mace attack.
     */
    public static void afterAttack(PlayerEntityView view, class_1297 target) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        // The internalAttack check stops the Mace hit sent by a combo from starting another combo.
        if (CONFIG == null || !CONFIG.masterEnabled || player == null || client.field_1761 == null || target == null || !target.method_5805() || internalAttack) {
            return;
        }

        if (activeCombo == null && CONFIG.spearMace && !player.method_24828() && !wearingElytra(player) && isSpear(view.stackBeforeAttack())) {
            int mace = findHotbar(player, class_1802.field_49814);
            // With no Mace in the hotbar nothing is changed, including an armed swapper.
            if (mace >= 0) {
                int returnSlot = claimReturnSlotForCombo(player);
                // In local mode the Mace is selected now and the combo starts at step 1 to hit
                // next tick; in server sync mode step 0 waits for the target's health to drop
                // before switching.
                if (CONFIG.timingMode == CombatConfig.TimingMode.LOCAL_0PING) {
                    switchTo(player, mace);
                }
                activeCombo = AttackCombo.spearMacePrimed(target, returnSlot, mace);
            }
            return;
        }

        if (swapperArmed) {
            return;
        }
    }

    /**
     * Called before the hit on a blocking target while falling: hits with an axe from the hotbar,
     * then switches to the Mace and lets the combo send the slam.
     */
    public static boolean tryStartStunSlamBeforeAttack(class_1297 target, boolean targetWasBlocking) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        if (CONFIG == null || !CONFIG.masterEnabled || !CONFIG.stunSlam || player == null || client.field_1761 == null || target == null || !target.method_5805() || internalAttack || activeCombo != null) {
            // Returns false with no side effects on every rejection; true means the axe hit was
            // already sent and the combo took over.
            return false;
        }

        if (!canStunSlam(player, target, targetWasBlocking)) {
            return false;
        }

        int mace = findStunSlamMace(player);
        int axe = findAxe(player);
        if (mace < 0 || axe < 0) {
            return false;
        }

        // Order matters: the slot is claimed before any switch, the axe hit is sent through
        // attack() so hooks ignore it, and the Mace is selected before the combo sends the slam on
        // a later tick.
        int returnSlot = claimReturnSlotForCombo(player);
        switchTo(player, axe);
        attack(client, player, target);
        switchTo(player, mace);
        activeCombo = AttackCombo.fastStunSlam(target, returnSlot, mace);
        return true;
    }

    private static boolean canStunSlam(class_746 player, class_1297 target, boolean targetWasBlocking) {
        // Example: a field_6017 value of exactly 1.5 fails, as does a field_1351 component of
        // method_18798() at -0.01 or above; the player must have fallen more and be moving below
        // that.
        if (player.method_24828() || player.field_6017 <= 1.5 || player.method_18798().field_1351 >= -0.01D || wearingElytra(player)) {
            return false;
        }

        return targetWasBlocking && target.method_5805();
    }

    private static int findLungeSpearHotbar(class_746 player) {
        try {
            class_2378<class_1887> registry = player.method_56673().method_30530(class_7924.field_41265);
            class_6880.class_6883<class_1887> lunge = registry.method_46747(class_1893.field_63420);
            int bestSlot = -1;
            int bestLevel = -1;

            for (int i = 0; i < 9; i++) {
                class_1799 stack = player.method_31548().method_67533().get(i);
                if (!isSpear(stack)) {
                    continue;
                }
                // The level must be above 0, and the strict comparison keeps the lowest slot on
                // ties; spears with no Lunge level are never chosen.
                int level = class_1890.method_8225(lunge, stack);
                if (level > bestLevel && level > 0) {
                    bestSlot = i;
                    bestLevel = level;
                }
            }

            return bestSlot;
        } catch (Exception ignored) {
            return -1;
        }
    }

    private static int findStunSlamMace(class_746 player) {
        return findMaceForMode(player, CONFIG.stunSlamMaceMode);
    }

    /**
     * Searches the hotbar for a Mace carrying the mode's enchantment, preferring the highest
     * Wind Burst level and then the highest level of the wanted enchantment.
     */
    private static int findMaceForMode(class_746 player, CombatConfig.MaceMode mode) {
        // BREACH selects field_50158; every other mode selects field_50157.
        class_5321<class_1887> wantedKey = mode == CombatConfig.MaceMode.BREACH
            ? class_1893.field_50158
            : class_1893.field_50157;

        try {
            class_2378<class_1887> registry = player.method_56673().method_30530(class_7924.field_41265);
            class_6880.class_6883<class_1887> wanted = registry.method_46747(wantedKey);
            class_6880.class_6883<class_1887> windBurst = registry.method_46747(class_1893.field_50159);
            int bestSlot = -1;
            int bestWantedLevel = -1;
            int bestWindBurstLevel = -1;

            for (int i = 0; i < 9; i++) {
                class_1799 stack = player.method_31548().method_67533().get(i);
                if (!stack.method_31574(class_1802.field_49814)) {
                    continue;
                }

                int wantedLevel = class_1890.method_8225(wanted, stack);
                // A stack with no level of the wanted enchantment is skipped whatever its
                // windBurst level.
                if (wantedLevel <= 0) {
                    continue;
                }

                int windBurstLevel = class_1890.method_8225(windBurst, stack);
                // Example: slot 1 with windBurst 1 and wanted 4 loses to slot 3 with windBurst 2
                // and wanted 1; with equal windBurst the higher wanted level wins, and a full tie
                // keeps the earlier slot.
                if (bestSlot < 0
                    || windBurstLevel > bestWindBurstLevel
                    || (windBurstLevel == bestWindBurstLevel && wantedLevel > bestWantedLevel)) {
                    bestSlot = i;
                    bestWantedLevel = wantedLevel;
                    bestWindBurstLevel = windBurstLevel;
                }
            }
            return bestSlot;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /** Called right after the client sends the block-placement interaction. */
    public static void afterBlockInteract(class_1799 stackBefore, class_1268 hand, class_2338 placedPos) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        // Only placements with hand field_5808 that report a position are handled.
        if (CONFIG == null || !CONFIG.masterEnabled || client.field_1687 == null || player == null
            || client.field_1761 == null || stackBefore == null || hand != class_1268.field_5808 || placedPos == null) {
            return;
        }

        if (CONFIG.autoAnchor && stackBefore.method_31574(class_1802.field_23141)) {
            // A new placement cancels any running sequence first, restoring its slot and view, so
            // the new sequence replaces it.
            if (activeSequence != null) {
                activeSequence.cancel(player);
                activeSequence = null;
            }
            // Each failed requirement shows a message and starts nothing; the totem and glowstone
            // checks repeat during the sequence because the hotbar may change.
            if (client.field_1687.method_27983().equals(class_1937.field_25180)) {
                overlay(client, "Auto Anchor: no explosion in the Nether");
                return;
            }
            if (findHotbar(player, class_1802.field_8288) < 0) {
                overlay(client, "Auto Anchor: Totem must be in hotbar");
                return;
            }
            if (findHotbar(player, class_1802.field_8801) < 0) {
                overlay(client, "Auto Anchor: Glowstone must be in hotbar");
                return;
            }
            // The slot selected right after placing becomes the sequence's originalSlot, restored
            // when it ends.
            activeSequence = Sequence.anchorPlaced(placedPos, player.method_31548().method_67532());
            return;
        }

        if (CONFIG.xBowCart && isRailItem(stackBefore)) {
            if (activeSequence != null) {
                activeSequence.cancel(player);
                activeSequence = null;
            }
            if (!hasAll(player, class_1802.field_8069, class_1802.field_8884)) {
                overlay(client, "X-Bow: TNT Minecart + Flint & Steel must be in hotbar");
                return;
            }
            if (findChargedCrossbow(player) < 0) {
                overlay(client, "X-Bow: charged Crossbow must be in hotbar");
                return;
            }
            // Started only when every required item is in the hotbar, including a crossbow that
            // passes the charged check.
            activeSequence = Sequence.railPlaced(placedPos, player.method_31548().method_67532());
        }
    }

    private static boolean isRailItem(class_1799 stack) {
        // True when the stack matches any one of four items.
        return stack.method_31574(class_1802.field_8129)
            || stack.method_31574(class_1802.field_8848)
            || stack.method_31574(class_1802.field_8211)
            || stack.method_31574(class_1802.field_8655);
    }

    /**
     * Each item is searched separately; an empty list returns true.
     */
    private static boolean hasAll(class_746 player, class_1792... items) {
        for (class_1792 item : items) {
            if (findHotbar(player, item) < 0) {
                return false;
            }
        }
        return true;
    }

    public static int findHotbar(class_746 player, class_1792 item) {
        // Scans slots 0 to 8 and returns the lowest matching slot, or -1.
        for (int i = 0; i < 9; i++) {
            if (player.method_31548().method_67533().get(i).method_31574(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tests the same item that activateAnchor later selects.
     */
    private static boolean hasAnchorTotem(class_746 player) {
        return findHotbar(player, class_1802.field_8288) >= 0;
    }

    private static int findChargedCrossbow(class_746 player) {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_67533().get(i);
            // Returns the first hotbar slot whose stack matches and passes class_1764.method_7781.
            if (stack.method_31574(class_1802.field_8399) && class_1764.method_7781(stack)) {
                return i;
            }
        }
        return -1;
    }

    private static int findAxe(class_746 player) {
        // The search order here is the priority: the first item in this list found anywhere in the
        // hotbar wins, even when a later item sits in a lower slot.
        class_1792[] axes = {
            class_1802.field_8406, class_1802.field_8062, class_1802.field_61341, class_1802.field_8475,
            class_1802.field_8825, class_1802.field_8556, class_1802.field_22025
        };
        for (class_1792 axe : axes) {
            int slot = findHotbar(player, axe);
            if (slot >= 0) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean isAxe(class_1799 stack) {
        // Matches the same seven items that findAxe searches, so the two lists must be changed
        // together.
        return stack.method_31574(class_1802.field_8406)
            || stack.method_31574(class_1802.field_8062)
            || stack.method_31574(class_1802.field_61341)
            || stack.method_31574(class_1802.field_8475)
            || stack.method_31574(class_1802.field_8825)
            || stack.method_31574(class_1802.field_8556)
            || stack.method_31574(class_1802.field_22025);
    }

    private static boolean wearingElytra(class_746 player) {
        // Compares the stack in equipment slot class_1304.field_6174 against one item.
        return player.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833);
    }

    public static boolean isSpear(class_1799 stack) {
        return stack.method_31574(class_1802.field_63384)
            || stack.method_31574(class_1802.field_63385)
            || stack.method_31574(class_1802.field_63386)
            || stack.method_31574(class_1802.field_63387)
            || stack.method_31574(class_1802.field_63388)
            || stack.method_31574(class_1802.field_63389)
            || stack.method_31574(class_1802.field_63390);
    }

    private static void switchTo(class_746 player, int slot) {
        // Values outside 0 to 8 are ignored, so passing a -1 meaning not found does nothing.
        if (slot < 0 || slot > 8) {
            return;
        }
        // The slot is selected on the client first, then a class_2868 packet tells the server, if
        // the connection in field_3944 exists.
        player.method_31548().method_61496(slot);
        if (player.field_3944 != null) {
            player.field_3944.method_52787(new class_2868(slot));
        }
    }

    private static void attack(class_310 client, class_746 player, class_1297 target) {
        if (client.field_1761 == null || target == null || !target.method_5805()) {
            return;
        }
        // Set for the whole call so hooks run by this attack see it and back off; the finally
        // block clears it even if the call throws.
        internalAttack = true;
        try {
            client.field_1761.method_2918(player, target);
            player.method_6104(class_1268.field_5808);
        } finally {
            internalAttack = false;
        }
    }

    private static void overlay(class_310 client, String message) {
        if (client.field_1705 != null) {
            // Shows the text through field_1705 with false as the second argument, and does
            // nothing when field_1705 is null.
            client.field_1705.method_1758(class_2561.method_43470(message), false);
        }
    }

    private static float healthOf(class_1297 entity) {
        // NaN for entities that are not class_1309, which makes every health comparison false.
        return entity instanceof class_1309 living ? living.method_6032() : Float.NaN;
    }

    private static boolean blockingOf(class_1297 entity) {
        // False for entities that are not class_1309.
        return entity instanceof class_1309 living && living.method_6039();
    }

    @FunctionalInterface
    private interface BoolGetter {
        boolean get();
    }

    private static final class HotkeyLatch {
        boolean wasDown;
    }

    private enum AttackComboType {
        SPEAR_MACE,
        STUN_SLAM
    }

    /**
     * One chained attack run by tick until it returns false; finish and cancel both switch back to
     * returnSlot.
     */
    private static final class AttackCombo {
        final AttackComboType type;
        final class_1297 target;
        final int returnSlot;
        final int axeSlot;
        final int maceSlot;
        final boolean firstHitWasAxe;
        /**
         * Captured when the combo is built, so a later drop is measured from that moment.
         */
        final float initialHealth;
        final boolean initialBlocking;
        /**
         * Progress index; each tick method acts on the current value and falls through to finish
         * for any value it does not handle.
         */
        int step;
        /**
         * Ticks to skip before stepping; tick post-decrements it, so it can go negative and only
         * values above 0 delay.
         */
        int waitTicks;
        /**
         * Counts ticks spent waiting for server feedback in the current step.
         */
        int serverWaitAge;

        private AttackCombo(AttackComboType type, class_1297 target, int returnSlot, int axeSlot, int maceSlot, boolean firstHitWasAxe) {
            this.type = type;
            this.target = target;
            this.returnSlot = returnSlot;
            this.axeSlot = axeSlot;
            this.maceSlot = maceSlot;
            this.firstHitWasAxe = firstHitWasAxe;
            this.initialHealth = healthOf(target);
            this.initialBlocking = blockingOf(target);
        }

        static AttackCombo spearMacePrimed(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.SPEAR_MACE, target, returnSlot, -1, maceSlot, false);
            // In local mode afterAttack has already selected the Mace, so the combo starts at the
            // attack step.
            combo.step = CONFIG.timingMode == CombatConfig.TimingMode.LOCAL_0PING ? 1 : 0;
            return combo;
        }

        /** Right-click charge is already active. No spear attack is sent; the Mace switch and hit follow. */
        static AttackCombo spearChargeMace(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.SPEAR_MACE, target, returnSlot, -1, maceSlot, false);
            combo.step = 0;
            // Example in local mode: waitTicks 1 makes the first tick a pause, the next switches
            // to the Mace at step 0, and the one after sends the hit.
            combo.waitTicks = CONFIG.timingMode == CombatConfig.TimingMode.LOCAL_0PING ? 1 : 0;
            return combo;
        }

        /** The axe hit is already sent and the Mace is selected. The next step sends the Mace smash. */
        static AttackCombo fastStunSlam(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.STUN_SLAM, target, returnSlot, -1, maceSlot, true);
            combo.step = 1;
            return combo;
        }

        boolean tick(class_310 client) {
            class_746 player = client.field_1724;
            // A missing player, world, interaction manager or a target failing method_5805 ends
            // the combo and switches back.
            if (player == null || client.field_1687 == null || client.field_1761 == null || target == null || !target.method_5805()) {
                return finish(player);
            }
            if (waitTicks-- > 0) {
                return true;
            }

            return type == AttackComboType.SPEAR_MACE
                ? tickSpearMace(client, player)
                : tickStunSlam(client, player);
        }

        /** True once the target's health has dropped below its value at combo start. */
        private boolean serverDamageEchoSeen() {
            float now = healthOf(target);
            // Reports false whenever either value is NaN, so targets that are not class_1309 never
            // count as damaged and only the timeout moves them on.
            return !Float.isNaN(initialHealth) && !Float.isNaN(now) && now < initialHealth;
        }

        private boolean serverShieldEchoSeen() {
            // Counts as a server response if the target was blocking at the start and no longer
            // is, or if its health dropped.
            if (initialBlocking && !blockingOf(target)) {
                return true;
            }
            return serverDamageEchoSeen();
        }

        /**
         * 0 = in server sync mode wait until the target's health drops (or timeout), then switch to Mace
         * 1 = still airborne and Mace in hand, then send the Mace attack
         */
        private boolean tickSpearMace(class_310 client, class_746 player) {
            // Checked every tick, so landing or turning the module off ends the combo and switches
            // back.
            if (!CONFIG.masterEnabled || !CONFIG.spearMace || player.method_24828() || wearingElytra(player)) {
                return finish(player);
            }

            if (step == 0) {
                if (CONFIG.timingMode == CombatConfig.TimingMode.SERVER_SYNC && !serverDamageEchoSeen()) {
                    // Server sync waits at most 19 ticks: calls with serverWaitAge 0 to 18 return
                    // early, and the one that sees 19 switches to the Mace.
                    if (serverWaitAge++ < 19) {
                        return true;
                    }
                }
                switchTo(player, maceSlot);
                step = 1;
                return true;
            }

            if (step == 1) {
                // The hit is sent only if the Mace is still in hand and method_56094(target, 0.0)
                // passes; otherwise the combo ends.
                if (!player.method_24828() && !wearingElytra(player)
                    && player.method_6047().method_31574(class_1802.field_49814)
                    && player.method_56094(target, 0.0)) {
                    attack(client, player, target);
                    // Step 2 makes the next tick call finish, so the Mace stays selected for one
                    // tick after the hit before switching back.
                    step = 2;
                    return true;
                }
                return finish(player);
            }

            return finish(player);
        }

        private boolean tickStunSlam(class_310 client, class_746 player) {
            // Uses the same falling thresholds as canStunSlam, so the slam is abandoned as soon as
            // the fall no longer qualifies.
            if (!CONFIG.masterEnabled || !CONFIG.stunSlam || player.method_24828() || player.field_6017 <= 1.5
                || player.method_18798().field_1351 >= -0.01D || wearingElytra(player)) {
                return finish(player);
            }

            if (step == 1) {
                if (CONFIG.timingMode == CombatConfig.TimingMode.SERVER_SYNC && !serverShieldEchoSeen()) {
                    // Example: the calls with serverWaitAge 0, 1 and 2 wait, so the slam goes out
                    // by the fourth step-1 tick at the latest.
                    if (serverWaitAge++ < 3) {
                        return true;
                    }
                }
                attack(client, player, target);
                step = 2;
                return true;
            }

            return finish(player);
        }

        void cancel(class_746 player) {
            // Unlike finish, returns nothing; tick's caller drops the combo reference itself.
            if (player != null) {
                switchTo(player, returnSlot);
            }
        }

        private boolean finish(class_746 player) {
            if (player != null) {
                switchTo(player, returnSlot);
            }
            return false;
        }
    }

    private enum SequenceType {
        ANCHOR,
        CART
    }

    /**
     * Multi-tick follow-up to a block placement at pos. SERVER_SYNC variants poll world state
     * before each step and time out per step, while local variants use fixed tick spacing.
     */
    private static final class Sequence {
        final SequenceType type;
        class_2338 pos;
        final int originalSlot;
        int step;
        int ageTicks;
        int stepAge;
        boolean completedSuccessfully;
        /**
         * The neighbour of pos picked for the lighter; the server cart path waits until this block
         * changes.
         */
        class_2338 firePos;
        float oldYaw;
        float oldPitch;
        /**
         * True while oldYaw and oldPitch hold a view that restoreLook must put back.
         */
        boolean lookChanged;

        private Sequence(SequenceType type, class_2338 pos, int originalSlot) {
            this.type = type;
            this.pos = pos;
            this.originalSlot = originalSlot;
        }

        static Sequence anchorPlaced(class_2338 pos, int originalSlot) {
            return new Sequence(SequenceType.ANCHOR, pos, originalSlot);
        }

        static Sequence railPlaced(class_2338 pos, int originalSlot) {
            return new Sequence(SequenceType.CART, pos, originalSlot);
        }

        boolean tick(class_310 client) {
            class_746 player = client.field_1724;
            class_636 im = client.field_1761;
            if (player == null || client.field_1687 == null || im == null) {
                return finish(player);
            }

            // Both counters rise before dispatch, so on the first call ageTicks and stepAge are
            // already 1.
            ageTicks++;
            stepAge++;

            // The timing mode is read on every tick, so changing it mid-sequence hands the same
            // step to the other variant.
            if (CONFIG.timingMode == CombatConfig.TimingMode.SERVER_SYNC) {
                return switch (type) {
                    case ANCHOR -> tickAnchorServer(client, player, im);
                    case CART -> tickCartServer(client, player, im);
                };
            }

            return switch (type) {
                case ANCHOR -> tickAnchorLocal(client, player, im);
                case CART -> tickCartLocal(client, player, im);
            };
        }

        private void nextStep() {
            step++;
            // stepAge resets to 0 and the next tick raises it to 1, so a stepAge >= 1 condition
            // runs on the very next tick.
            stepAge = 0;
        }

        private boolean tickAnchorLocal(class_310 client, class_746 player, class_636 im) {
            // Re-checked every tick: the flags, the dimension compared with
            // class_1937.field_25180, and the totem still being in the hotbar.
            if (!CONFIG.masterEnabled || !CONFIG.autoAnchor || client.field_1687.method_27983().equals(class_1937.field_25180) || !hasAnchorTotem(player)) {
                return finish(player);
            }

            // Fixed spacing: glowstone on tick 1, totem activation on tick 2, reselecting the
            // anchor item on tick 3, and finish on tick 4.
            if (step == 0 && ageTicks >= 1) {
                int glowstone = findHotbar(player, class_1802.field_8801);
                if (glowstone < 0) {
                    return finish(player);
                }
                switchTo(player, glowstone);
                interactTop(im, player, pos, class_1268.field_5808);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 1 && stepAge >= 1) {
                if (!activateAnchor(im, player)) {
                    return finish(player);
                }
                nextStep();
                return true;
            }

            if (step == 2 && stepAge >= 1) {
                int anchor = findHotbar(player, class_1802.field_23141);
                if (anchor >= 0) {
                    switchTo(player, anchor);
                }
                // A successful anchor run makes finish skip the switch back, so the anchor item
                // found here stays selected.
                completedSuccessfully = true;
                nextStep();
                return true;
            }

            return step >= 3 ? finish(player) : true;
        }

        private boolean tickAnchorServer(class_310 client, class_746 player, class_636 im) {
            if (!CONFIG.masterEnabled || !CONFIG.autoAnchor || client.field_1687.method_27983().equals(class_1937.field_25180) || !hasAnchorTotem(player)) {
                return finish(player);
            }
            // Each step may wait at most 60 ticks; the 61st tick of a step reports a timeout and
            // ends.
            if (stepAge > 60) {
                overlay(client, "Auto Anchor: server sync timeout");
                return finish(player);
            }

            class_2680 state = client.field_1687.method_8320(pos);
            if (step == 0) {
                // Waits until the client world shows block field_23152 at pos before adding
                // glowstone.
                if (!state.method_27852(class_2246.field_23152)) {
                    return true;
                }
                int glowstone = findHotbar(player, class_1802.field_8801);
                if (glowstone < 0) {
                    return finish(player);
                }
                switchTo(player, glowstone);
                interactTop(im, player, pos);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 1) {
                state = client.field_1687.method_8320(pos);
                // Waits until the block there still matches and its class_4969.field_23153
                // property is above 0 before using the totem.
                boolean charged = state.method_27852(class_2246.field_23152)
                    && state.method_28498(class_4969.field_23153)
                    && state.method_11654(class_4969.field_23153) > 0;
                if (!charged) {
                    return true;
                }
                if (!activateAnchor(im, player)) {
                    return finish(player);
                }
                nextStep();
                return true;
            }

            if (step == 2 && stepAge >= 1) {
                int anchor = findHotbar(player, class_1802.field_23141);
                if (anchor >= 0) {
                    switchTo(player, anchor);
                }
                completedSuccessfully = true;
                nextStep();
                return true;
            }

            return finish(player);
        }

        private boolean activateAnchor(class_636 im, class_746 player) {
            int totem = findHotbar(player, class_1802.field_8288);
            // Returning false makes both anchor variants end the sequence.
            if (totem < 0) {
                return false;
            }
            switchTo(player, totem);
            interactTop(im, player, pos, class_1268.field_5808);
            player.method_6104(class_1268.field_5808);
            return true;
        }

        private boolean tickCartLocal(class_310 client, class_746 player, class_636 im) {
            if (!CONFIG.masterEnabled || !CONFIG.xBowCart) {
                return finish(player);
            }

            // Uses ageTicks, not stepAge, so the steps land on absolute ticks 1 to 4 after
            // placement and finish follows on tick 5.
            if (step == 0 && ageTicks >= 1) {
                int tnt = findHotbar(player, class_1802.field_8069);
                if (tnt < 0) {
                    return finish(player);
                }
                switchTo(player, tnt);
                interactTop(im, player, pos);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 1 && ageTicks >= 2) {
                // firePos is computed from where the player stands now, then the lighter is used
                // on firePos.method_10074().
                firePos = findFirePosLocal(player, pos);
                int lighter = findHotbar(player, class_1802.field_8884);
                if (lighter < 0 || firePos == null) {
                    return finish(player);
                }
                switchTo(player, lighter);
                interactTop(im, player, firePos.method_10074());
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 2 && ageTicks >= 3) {
                int charged = findChargedCrossbow(player);
                if (charged < 0) {
                    return finish(player);
                }
                switchTo(player, charged);
                // The view is saved before aiming so finish or cancel can put it back once the
                // shot is sent.
                oldYaw = player.method_36454();
                oldPitch = player.method_36455();
                lookChanged = true;
                aimAt(player, class_243.method_24953(pos).method_1031(0.0, 0.35, 0.0));
                nextStep();
                return true;
            }

            if (step == 3 && ageTicks >= 4) {
                // Aims again just before method_2919, as the player's view may have changed since
                // the last tick.
                aimAt(player, class_243.method_24953(pos).method_1031(0.0, 0.35, 0.0));
                im.method_2919(player, class_1268.field_5808);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            return step >= 4 ? finish(player) : true;
        }

        private boolean tickCartServer(class_310 client, class_746 player, class_636 im) {
            if (!CONFIG.masterEnabled || !CONFIG.xBowCart) {
                return finish(player);
            }
            if (stepAge > 60) {
                overlay(client, "X-Bow: server sync timeout");
                return finish(player);
            }

            if (step == 0) {
                // Waits until the block at pos carries tag class_3481.field_15463 before placing
                // the cart.
                if (!client.field_1687.method_8320(pos).method_26164(class_3481.field_15463)) {
                    return true;
                }
                int tnt = findHotbar(player, class_1802.field_8069);
                if (tnt < 0) {
                    return finish(player);
                }
                switchTo(player, tnt);
                interactTop(im, player, pos);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 1) {
                // Waits until a live class_1701 entity is near the rail before lighting.
                if (!hasTntMinecartNear(client, pos)) {
                    return true;
                }
                firePos = findFirePosLocal(player, pos);
                int lighter = findHotbar(player, class_1802.field_8884);
                if (lighter < 0 || firePos == null) {
                    return finish(player);
                }
                switchTo(player, lighter);
                interactTop(im, player, firePos.method_10074());
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            if (step == 2) {
                if (firePos == null) {
                    return true;
                }
                class_2680 fireState = client.field_1687.method_8320(firePos);
                // Waits until the block at firePos matches either of two blocks before aiming the
                // crossbow.
                if (!fireState.method_27852(class_2246.field_10036) && !fireState.method_27852(class_2246.field_22089)) {
                    return true;
                }
                int charged = findChargedCrossbow(player);
                if (charged < 0) {
                    return finish(player);
                }
                switchTo(player, charged);
                oldYaw = player.method_36454();
                oldPitch = player.method_36455();
                lookChanged = true;
                aimAt(player, class_243.method_24953(pos).method_1031(0.0, 0.35, 0.0));
                nextStep();
                return true;
            }

            if (step == 3) {
                aimAt(player, class_243.method_24953(pos).method_1031(0.0, 0.35, 0.0));
                im.method_2919(player, class_1268.field_5808);
                player.method_6104(class_1268.field_5808);
                nextStep();
                return true;
            }

            return finish(player);
        }

        private static boolean hasTntMinecartNear(class_310 client, class_2338 railPos) {
            if (client.field_1687 == null) {
                return false;
            }
            // Example: a rail at (10, 64, 10) gives x from 9 to 12, the rail block plus one block
            // on each side in every axis.
            class_238 box = new class_238(
                railPos.method_10263() - 1.0, railPos.method_10264() - 1.0, railPos.method_10260() - 1.0,
                railPos.method_10263() + 2.0, railPos.method_10264() + 2.0, railPos.method_10260() + 2.0
            );
            // Checks every entity from method_18112, so its cost grows with the entity count.
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (entity instanceof class_1701 cart && cart.method_5805() && box.method_1008(cart.method_23317(), cart.method_23318(), cart.method_23321())) {
                    return true;
                }
            }
            return false;
        }

        private static class_2338 findFirePosLocal(class_746 player, class_2338 railPos) {
            double cx = railPos.method_10263() + 0.5;
            double cz = railPos.method_10260() + 0.5;
            double dx = player.method_23317() - cx;
            double dz = player.method_23321() - cz;
            // Picks the horizontal axis with the larger offset from the rail centre, ties going to
            // x. Example: rail at (0, 64, 0) and player at (3.5, 64, 1.5) give dx 3 and dz 1, so
            // field_11034 is chosen.
            class_2350 towardPlayer = Math.abs(dx) >= Math.abs(dz)
                ? (dx >= 0.0 ? class_2350.field_11034 : class_2350.field_11039)
                : (dz >= 0.0 ? class_2350.field_11035 : class_2350.field_11043);
            return railPos.method_10093(towardPlayer);
        }

        private static void aimAt(class_746 player, class_243 point) {
            class_243 eyes = player.method_33571();
            double dx = point.field_1352 - eyes.field_1352;
            double dy = point.field_1351 - eyes.field_1351;
            double dz = point.field_1350 - eyes.field_1350;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Example: a point straight along +z gives atan2(1, 0) = 90 degrees, so yaw is 0; a
            // point above the eyes gives a negative pitch.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            player.method_36456(yaw);
            player.method_36457(pitch);
        }

        private static void interactTop(class_636 im, class_746 player, class_2338 block) {
            interactTop(im, player, block, class_1268.field_5808);
        }

        private static void interactTop(class_636 im, class_746 player, class_2338 block, class_1268 hand) {
            // Always clicks face field_11036 at the point from method_24953(block) raised by 0.5,
            // with false as the last argument.
            class_243 hit = class_243.method_24953(block).method_1031(0.0, 0.5, 0.0);
            im.method_2896(player, hand, new class_3965(hit, class_2350.field_11036, block, false));
        }

        void cancel(class_746 player) {
            // Unlike finish, always switches back, even after a completed anchor run.
            restoreLook(player);
            if (player != null) {
                switchTo(player, originalSlot);
            }
        }

        private boolean finish(class_746 player) {
            restoreLook(player);
            // Only a completed anchor run keeps its final slot; cart runs always switch back.
            if (player != null && !(type == SequenceType.ANCHOR && completedSuccessfully)) {
                switchTo(player, originalSlot);
            }
            return false;
        }

        private void restoreLook(class_746 player) {
            if (lookChanged && player != null) {
                player.method_36456(oldYaw);
                player.method_36457(oldPitch);
            }
            // Cleared after restoring, so a second call leaves the view unchanged.
            lookChanged = false;
        }
    }
}
