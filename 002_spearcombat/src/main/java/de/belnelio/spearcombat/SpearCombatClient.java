/*
 * Runs a set of client-side combat automations from one end-of-tick handler and several public
 * hooks: hotkeys flip CombatConfig flags, attack and block-use hooks start multi-tick state
 * machines, and tick advances them. Three pieces of static state are shared: activeCombo
 * (AttackCombo, weapon-swap hit chains), activeSequence (Sequence, chains started by placing an
 * anchor or rail) and the swapper fields holding a temporary hotbar swap. At most one combo and
 * one sequence exist at a time. A new combo takes over an armed swap through
 * claimReturnSlotForCombo, so only one of them restores the hotbar. A combo or sequence switches
 * back to the slot it recorded at creation when it finishes or is cancelled.
 */
package de.belnelio.spearcombat;

import de.belnelio.spearcombat.config.CombatConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1675;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2868;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_636;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.lwjgl.glfw.GLFW;

public final class SpearCombatClient implements ClientModInitializer {
    /**
     * Loaded once in onInitializeClient; the public hooks check it for null before use, while tick
     * relies on initialization having already run.
     */
    public static CombatConfig CONFIG;

    /**
     * One edge-detection latch per hotkey: indices 0 to 6 are the toggles and 7 is the Mace mode
     * key, so the array length must grow with any new hotkey index.
     */
    private static final HotkeyLatch[] LATCHES = new HotkeyLatch[8];
    private static Sequence activeSequence;
    private static AttackCombo activeCombo;
    /**
     * True only for the duration of attack(); afterAttack and tryStartStunSlamBeforeAttack return
     * early while it is set, so hits sent by a combo cannot start another combo.
     */
    private static boolean internalAttack;

    // Shared hotbar swap manager. Item Swapper and Mace Swapper use the same state,
    // so their restore delay can never be overwritten by each other.
    private static boolean swapperArmed;
    /**
     * Hotbar slot to go back to after a swapper swap, or -1 when nothing is armed.
     */
    private static int swapperReturnSlot = -1;
    /**
     * Countdown started by onLeftClickAfterAttack; 0 means no restore is pending, even while
     * armed.
     */
    private static int swapperRestoreTicks = 0;

    public static boolean isInternalAttack() { return internalAttack; }

    private interface BoolGetter { boolean get(); }
    private static final class HotkeyLatch { boolean wasDown; }
    /**
     * afterAttack tests stackBeforeAttack for the Spear condition, not whatever is held once the
     * hit is over.
     */
    public record PlayerEntityView(class_1799 stackBeforeAttack, boolean targetWasBlocking) {}

    @Override
    public void onInitializeClient() {
        CONFIG = CombatConfig.load();
        // Latches must exist before the first tick, since handleToggle and handlePress dereference
        // LATCHES[index] without a null check.
        for (int i = 0; i < LATCHES.length; i++) LATCHES[i] = new HotkeyLatch();
        ClientTickEvents.END_CLIENT_TICK.register(SpearCombatClient::tick);
    }

    /**
     * Order within a tick: hotkeys, then the master gate, then Spear charge detection, then the
     * combo, the sequence and the swapper countdown. Because detection runs before the combo tick,
     * a combo created this tick is already ticked once in the same tick.
     */
    private static void tick(class_310 client) {
        // Nothing runs, and no latch is updated, while field_1724 or field_1687 is null or
        // field_1755 is set; the latches keep their old state meanwhile.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) return;

        handleToggle(client, 0, CONFIG.masterKey, () -> CONFIG.masterEnabled = !CONFIG.masterEnabled, "ALL MODULES", () -> CONFIG.masterEnabled);
        handleToggle(client, 1, CONFIG.spearMaceKey, () -> CONFIG.spearMace = !CONFIG.spearMace, "Spear → Mace", () -> CONFIG.spearMace);
        handleToggle(client, 2, CONFIG.stunSlamKey, () -> CONFIG.stunSlam = !CONFIG.stunSlam, "Stun Slam", () -> CONFIG.stunSlam);
        handleToggle(client, 3, CONFIG.anchorKey, () -> CONFIG.autoAnchor = !CONFIG.autoAnchor, "Auto Anchor", () -> CONFIG.autoAnchor);
        handleToggle(client, 4, CONFIG.cartKey, () -> CONFIG.xBowCart = !CONFIG.xBowCart, "X-Bow Carting", () -> CONFIG.xBowCart);
        handleToggle(client, 5, CONFIG.itemSwapperKey, () -> CONFIG.itemSwapper = !CONFIG.itemSwapper, "Apple → Spear → Apple", () -> CONFIG.itemSwapper);
        handleToggle(client, 6, CONFIG.maceSwapperKey, () -> CONFIG.maceSwapper = !CONFIG.maceSwapper, "Item/Fist → Mace → Item/Fist", () -> CONFIG.maceSwapper);
        // The mode key cycles instead of toggling, so it uses handlePress and shows the new mode
        // name rather than ON/OFF.
        handlePress(client, 7, CONFIG.maceModeKey, () -> {
            CONFIG.maceSwapperMode = CONFIG.maceSwapperMode.next();
            CONFIG.save();
            overlay(client, "Mace Swapper: " + CONFIG.maceSwapperMode.displayName());
        });

        // With the master switch off, any running chain is cancelled back to its saved slot and an
        // armed swap is undone on every tick; each of these does nothing once cleared.
        if (!CONFIG.masterEnabled) {
            if (activeSequence != null) { activeSequence.cancel(client.field_1724); activeSequence = null; }
            if (activeCombo != null) { activeCombo.cancel(client.field_1724); activeCombo = null; }
            restoreSwapper(client.field_1724);
            return;
        }

        // Holding use with a Spear while airborne starts Spear → Mace against the targeted entity.
        tickRightClickSpearCharge(client);

        if (activeCombo != null && !activeCombo.tick(client)) activeCombo = null;
        if (activeSequence != null && !activeSequence.tick(client)) activeSequence = null;
        // Example: onLeftClickAfterAttack sets 2; the next tick leaves 1, the tick after reaches 0
        // and restores. While armed with 0 ticks, nothing is restored here.
        if (swapperArmed && swapperRestoreTicks > 0) {
            swapperRestoreTicks--;
            if (swapperRestoreTicks == 0) restoreSwapper(client.field_1724);
        }
    }

    /**
     * Starts a Spear → Mace combo at most once per hold of the use key: chargeSpearReady goes
     * false when a combo starts and returns to true only on a tick where use is released.
     */
    private static void tickRightClickSpearCharge(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1761 == null) return;
        boolean useHeld = client.field_1690.field_1904.method_1434();
        if (!useHeld) {
            chargeSpearReady = true;
            return;
        }
        if (!CONFIG.masterEnabled || !CONFIG.spearMace || activeCombo != null) return;
        // Each condition is rechecked on every held tick, so a combo can still start later in the
        // same hold once all of them pass.
        if (wearingElytra(player) || player.method_24828() || !player.method_6115() || !isSpear(player.method_6030())) return;
        if (!chargeSpearReady) return;

        class_1297 target = findSpearChargeTarget(player);
        if (target == null) return;
        int mace = findHotbar(player, class_1802.field_49814);
        if (mace < 0) return;

        chargeSpearReady = false;
        // The return slot is the slot selected now; unlike afterAttack, this path does not claim
        // an armed swapper slot.
        int returnSlot = player.method_31548().method_67532();
        // The combo itself switches to the Mace after its one-tick wait; see spearChargeMace.
        activeCombo = AttackCombo.spearChargeMace(target, returnSlot, mace);
    }

    /**
     * Casts from the eye position 5 blocks along the look vector. The search box is the player's
     * box stretched along that vector and grown by 1 on each side, and the last argument is the
     * squared range, 25. Only entities other than the player that pass method_5805 and method_5863
     * count; no hit gives null.
     */
    private static class_1297 findSpearChargeTarget(class_746 player) {
        double range = 5.0D;
        class_243 start = player.method_33571();
        class_243 direction = player.method_5828(1.0F);
        class_243 end = start.method_1019(direction.method_1021(range));
        class_238 box = player.method_5829().method_18804(direction.method_1021(range)).method_1014(1.0D);
        class_3966 hit = class_1675.method_18075(player, start, end, box,
                entity -> entity != player && entity.method_5805() && entity.method_5863(), range * range);
        return hit == null ? null : hit.method_17782();
    }

    /**
     * Fires once per press: the toggle runs only on the tick the key goes from up to down, the
     * config is saved, and the new state is read back through getter for the message. Holding the
     * key does nothing more until it is released.
     */
    private static void handleToggle(class_310 client, int index, CombatConfig.Hotkey hotkey, Runnable toggle, String name, BoolGetter getter) {
        boolean down = isHotkeyDown(client, hotkey);
        if (down && !LATCHES[index].wasDown) {
            toggle.run();
            CONFIG.save();
            overlay(client, name + ": " + (getter.get() ? "ON" : "OFF"));
        }
        LATCHES[index].wasDown = down;
    }

    private static void handlePress(class_310 client, int index, CombatConfig.Hotkey hotkey, Runnable action) {
        boolean down = isHotkeyDown(client, hotkey);
        if (down && !LATCHES[index].wasDown) action.run();
        LATCHES[index].wasDown = down;
    }

    /**
     * Alt works as a modifier both ways: a binding with alt set needs either Alt key held, and one
     * without alt is blocked while Alt is held. Example: with K bound plain and Alt+K bound
     * elsewhere, pressing Alt+K fires only the Alt+K binding.
     */
    private static boolean isHotkeyDown(class_310 client, CombatConfig.Hotkey hotkey) {
        // A key of GLFW_KEY_UNKNOWN (-1) means unbound.
        if (hotkey == null || hotkey.key == GLFW.GLFW_KEY_UNKNOWN) return false;
        long window = client.method_22683().method_4490();
        boolean keyDown = GLFW.glfwGetKey(window, hotkey.key) == GLFW.GLFW_PRESS;
        boolean altDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        if (hotkey.alt) return keyDown && altDown;
        return keyDown && !altDown;
    }

    /**
     * Runs before a left-click attack and arms at most one swap. Item Swapper is checked first;
     * when the main hand holds its trigger item the method returns whether or not a swap happens,
     * so Mace Swapper is not tried in that case. An armed swap blocks any new one until it is
     * restored or claimed by a combo.
     */
    public static void onLeftClickBeforeAttack() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (CONFIG == null || !CONFIG.masterEnabled || player == null || client.field_1755 != null) return;
        if (swapperArmed) return;

        int originalSlot = player.method_31548().method_67532();

        if (CONFIG.itemSwapper) {
            class_1792 trigger = resolveItem(CONFIG.swapTriggerItem);
            if (trigger != null && player.method_6047().method_31574(trigger)) {
                class_1792 target = resolveItem(CONFIG.swapTargetItem);
                if (target == null) return;
                int slot = findHotbar(player, target);
                // A missing target, or one already selected, arms nothing, so there is no restore
                // to schedule.
                if (slot < 0 || slot == originalSlot) return;
                swapperReturnSlot = originalSlot;
                swapperArmed = true;
                switchTo(player, slot);
                return;
            }
        }

        if (CONFIG.maceSwapper) {
            // Spear → Mace already owns Mace while a Spear is in hand.
            if (CONFIG.spearMace && isSpear(player.method_6047())) return;
            int maceSlot = findMaceForMode(player, CONFIG.maceSwapperMode);
            if (maceSlot < 0 || maceSlot == originalSlot) return;
            swapperReturnSlot = originalSlot;
            swapperArmed = true;
            switchTo(player, maceSlot);
        }
    }

    /**
     * Only schedules the restore; the switch back happens in tick two ticks later, not here.
     */
    public static void onLeftClickAfterAttack() {
        if (swapperArmed) {
            swapperRestoreTicks = 2;
        }
    }

    /**
     * All swapper state is cleared before switching, so repeated calls, such as one per tick while
     * the master switch is off, do nothing after the first.
     */
    private static void restoreSwapper(class_746 player) {
        if (!swapperArmed) return;
        int slot = swapperReturnSlot;
        swapperArmed = false;
        swapperReturnSlot = -1;
        swapperRestoreTicks = 0;
        if (slot >= 0 && slot <= 8) switchTo(player, slot);
    }

    private static int desiredReturnSlot(class_746 player) {
        return swapperArmed && swapperReturnSlot >= 0 ? swapperReturnSlot : player.method_31548().method_67532();
    }

    /**
     * Hands the swapper's return slot to a combo and disarms the swapper, so the combo's finish
     * restores the hotbar and the pending countdown cannot switch away mid-combo. Example: Apple
     * in slot 0, swapper moved to a Spear in slot 3, then a Spear → Mace combo claims slot 0 as
     * its return slot.
     */
    private static int claimReturnSlotForCombo(class_746 player) {
        int slot = desiredReturnSlot(player);
        if (swapperArmed) {
            swapperArmed = false;
            swapperReturnSlot = -1;
            swapperRestoreTicks = 0;
        }
        return slot;
    }

    /**
     * Turns a configured id into a registered item, or null when the id does not parse or is not
     * in the registry; exceptions are swallowed, so a bad config value simply disables that swap.
     */
    private static class_1792 resolveItem(String id) {
        try {
            class_2960 identifier = class_2960.method_60654(id);
            if (!class_7923.field_41178.method_10250(identifier)) return null;
            return class_7923.field_41178.method_63535(identifier);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * After a Spear hit taken while airborne and without an elytra, claims the return slot and
     * switches to the Mace right away, so the primed combo only has to attack on the next tick.
     * With no Mace in the hotbar nothing happens here.
     */
    public static void afterAttack(PlayerEntityView view, class_1297 target) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (CONFIG == null || !CONFIG.masterEnabled || player == null || client.field_1761 == null || target == null || !target.method_5805() || internalAttack) return;

        if (activeCombo == null && CONFIG.spearMace && !player.method_24828() && !wearingElytra(player) && isSpear(view.stackBeforeAttack())) {
            int mace = findHotbar(player, class_1802.field_49814);
            if (mace >= 0) {
                int returnSlot = claimReturnSlotForCombo(player);
                switchTo(player, mace);
                activeCombo = AttackCombo.spearMacePrimed(target, returnSlot, mace);
                return;
            }
        }

        if (swapperArmed) {
            // Keep the swapped item selected; the restore is scheduled by onLeftClickAfterAttack.
            return;
        }
    }

    /**
     * True until a Spear charge combo starts; tickRightClickSpearCharge resets it when the use key
     * is released.
     */
    private static boolean chargeSpearReady = true;

    /**
     * Returns true only when a stun slam started. The axe hit is sent at once, the selection moves
     * to the Mace in the same call, and the Mace hit follows on the next tick through
     * fastStunSlam. Both a matching Mace and an axe must be in the hotbar, otherwise nothing
     * changes.
     */
    public static boolean tryStartStunSlamBeforeAttack(class_1297 target, boolean targetWasBlocking) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (CONFIG == null || !CONFIG.masterEnabled || !CONFIG.stunSlam || player == null || client.field_1761 == null || target == null || !target.method_5805()) return false;
        if (internalAttack || activeCombo != null || !canStunSlam(player, target, targetWasBlocking)) return false;
        int mace = findStunSlamMace(player);
        int axe = findAxe(player);
        if (mace < 0 || axe < 0) return false;

        int returnSlot = claimReturnSlotForCombo(player);
        switchTo(player, axe);
        attack(client, player, target);
        switchTo(player, mace);
        activeCombo = AttackCombo.fastStunSlam(target, returnSlot, mace);
        return true;
    }

    private static boolean canStunSlam(class_746 player, class_1297 target, boolean targetWasBlocking) {
        // The player must be falling: not method_24828, field_6017 above 1.5, y velocity below
        // -0.01 and no elytra. Example: field_6017 of exactly 1.5 fails, while 1.6 with y velocity
        // -0.3 passes.
        if (player.method_24828() || player.field_6017 <= 1.5D || player.method_18798().field_1351 >= -0.01D || wearingElytra(player)) return false;
        if (!targetWasBlocking || !target.method_5805()) return false;
        return true;
    }

    private static int findStunSlamMace(class_746 player) {
        return findMaceForMode(player, CONFIG.stunSlamMaceMode);
    }

    // Picks the hotbar Mace carrying the mode's enchantment, preferring higher Wind Burst,
    // then a higher level of the wanted enchantment.
    private static int findMaceForMode(class_746 player, CombatConfig.MaceMode mode) {
        class_5321<class_1887> wantedKey = mode == CombatConfig.MaceMode.BREACH ? class_1893.field_50158 : class_1893.field_50157;
        try {
            class_2378<class_1887> registry = player.method_56673().method_30530(class_7924.field_41265);
            class_6880.class_6883<class_1887> wanted = registry.method_46747(wantedKey);
            class_6880.class_6883<class_1887> windBurst = registry.method_46747(class_1893.field_50159);
            int bestSlot = -1;
            int bestWantedLevel = -1;
            int bestWindBurstLevel = -1;
            for (int i = 0; i < 9; i++) {
                class_1799 stack = player.method_31548().method_67533().get(i);
                if (!stack.method_31574(class_1802.field_49814)) continue;
                // A Mace without the wanted enchantment is skipped even when it has Wind Burst.
                int wantedLevel = class_1890.method_8225(wanted, stack);
                if (wantedLevel <= 0) continue;
                int windBurstLevel = class_1890.method_8225(windBurst, stack);
                // Equal on both levels keeps the earlier slot. Example: slot 2 with wanted level 3
                // and Wind Burst 0 loses to slot 5 with wanted level 1 and Wind Burst 1.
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

    /**
     * Only main-hand uses with a known placed position count. An anchor takes priority over a
     * rail; either one replaces any running sequence, even when the checks that follow fail and
     * leave no sequence at all.
     */
    public static void afterBlockInteract(class_1799 stackBefore, class_1268 hand, class_2338 placedPos) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (CONFIG == null || !CONFIG.masterEnabled || client.field_1687 == null || player == null || client.field_1761 == null || stackBefore == null || hand != class_1268.field_5808 || placedPos == null) return;

        if (CONFIG.autoAnchor && stackBefore.method_31574(class_1802.field_23141)) {
            if (activeSequence != null) { activeSequence.cancel(player); activeSequence = null; }
            // Checked here and again on every tick in tickAnchorLocal.
            if (client.field_1687.method_27983().equals(class_1937.field_25180)) { overlay(client, "Auto Anchor: no explosion in the Nether"); return; }
            if (findHotbar(player, class_1802.field_8801) < 0) { overlay(client, "Auto Anchor: Glowstone must be in hotbar"); return; }
            activeSequence = Sequence.anchorPlaced(placedPos, player.method_31548().method_67532());
            return;
        }

        if (CONFIG.xBowCart && isRailItem(stackBefore)) {
            if (activeSequence != null) { activeSequence.cancel(player); activeSequence = null; }
            if (!hasAll(player, class_1802.field_8069, class_1802.field_8884)) { overlay(client, "X-Bow: TNT Minecart + Flint & Steel must be in hotbar"); return; }
            if (findChargedCrossbow(player) < 0) { overlay(client, "X-Bow: charged Crossbow must be in hotbar"); return; }
            activeSequence = Sequence.railPlaced(placedPos, player.method_31548().method_67532());
        }
    }

    private static boolean isRailItem(class_1799 stack) {
        return stack.method_31574(class_1802.field_8129) || stack.method_31574(class_1802.field_8848) || stack.method_31574(class_1802.field_8211) || stack.method_31574(class_1802.field_8655);
    }

    private static boolean hasAll(class_746 player, class_1792... items) {
        // An empty argument list gives true.
        for (class_1792 item : items) if (findHotbar(player, item) < 0) return false;
        return true;
    }

    /**
     * Returns the lowest hotbar index, 0 to 8, holding the item, or -1.
     */
    public static int findHotbar(class_746 player, class_1792 item) {
        for (int i = 0; i < 9; i++) if (player.method_31548().method_67533().get(i).method_31574(item)) return i;
        return -1;
    }

    private static int findChargedCrossbow(class_746 player) {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_67533().get(i);
            if (stack.method_31574(class_1802.field_8399) && class_1764.method_7781(stack)) return i;
        }
        return -1;
    }

    /**
     * Preference follows the array order, not slot order: the first listed axe type found wins
     * even if another type sits in a lower slot.
     */
    private static int findAxe(class_746 player) {
        class_1792[] axes = {class_1802.field_8406, class_1802.field_8062, class_1802.field_61341, class_1802.field_8475, class_1802.field_8825, class_1802.field_8556, class_1802.field_22025};
        for (class_1792 axe : axes) {
            int slot = findHotbar(player, axe);
            if (slot >= 0) return slot;
        }
        return -1;
    }

    @SuppressWarnings("unused")
    private static boolean isAxe(class_1799 stack) {
        return stack.method_31574(class_1802.field_8406) || stack.method_31574(class_1802.field_8062) || stack.method_31574(class_1802.field_61341)
                || stack.method_31574(class_1802.field_8475) || stack.method_31574(class_1802.field_8825) || stack.method_31574(class_1802.field_8556)
                || stack.method_31574(class_1802.field_22025);
    }

    private static boolean wearingElytra(class_746 player) {
        return player.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833);
    }

    public static boolean isSpear(class_1799 stack) {
        return stack.method_31574(class_1802.field_63384) || stack.method_31574(class_1802.field_63385) || stack.method_31574(class_1802.field_63386)
                || stack.method_31574(class_1802.field_63387) || stack.method_31574(class_1802.field_63388) || stack.method_31574(class_1802.field_63389)
                || stack.method_31574(class_1802.field_63390);
    }

    /**
     * Slots outside 0 to 8 are ignored. The local selection changes first, then a class_2868
     * carrying the slot is sent through field_3944 when that is present.
     */
    private static void switchTo(class_746 player, int slot) {
        if (slot < 0 || slot > 8) return;
        player.method_31548().method_61496(slot);
        if (player.field_3944 != null) player.field_3944.method_52787(new class_2868(slot));
    }

    /**
     * The try/finally resets internalAttack even if the attack throws, so later hooks are not left
     * suppressed.
     */
    private static void attack(class_310 client, class_746 player, class_1297 target) {
        if (client.field_1761 == null || target == null || !target.method_5805()) return;
        internalAttack = true;
        try {
            client.field_1761.method_2918(player, target);
            player.method_6104(class_1268.field_5808);
        } finally {
            internalAttack = false;
        }
    }

    private static void overlay(class_310 client, String message) {
        if (client.field_1705 != null) client.field_1705.method_1758(class_2561.method_43470(message), false);
    }

    private enum AttackComboType { SPEAR_MACE, STUN_SLAM }

    /**
     * Hit chain against one target: step counts the hits done, waitTicks delays the first step,
     * and returnSlot is restored when the chain ends.
     */
    private static final class AttackCombo {
        final AttackComboType type; final class_1297 target; final int returnSlot; final int axeSlot; final int maceSlot; final boolean firstHitWasAxe;
        int step; int waitTicks;

        private AttackCombo(AttackComboType type, class_1297 target, int returnSlot, int axeSlot, int maceSlot, boolean firstHitWasAxe) {
            this.type = type; this.target = target; this.returnSlot = returnSlot; this.axeSlot = axeSlot; this.maceSlot = maceSlot; this.firstHitWasAxe = firstHitWasAxe;
        }

        /**
         * Trace: created after the Spear hit with the Mace already selected; the first tick
         * attacks with the Mace (step 2), the second finishes and switches to returnSlot.
         */
        static AttackCombo spearMacePrimed(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.SPEAR_MACE, target, returnSlot, -1, maceSlot, false);
            combo.step = 1; // The first Spear hit has already happened vanilla-side.
            return combo;
        }

        /**
         * Trace, counting the creation tick: that tick only uses up waitTicks, the next switches
         * to the Mace (step 0 to 1), the next attacks, and the one after finishes.
         */
        static AttackCombo spearChargeMace(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.SPEAR_MACE, target, returnSlot, -1, maceSlot, false);
            combo.step = 0; // Wait one client tick, then switch to the Mace.
            combo.waitTicks = 1;
            return combo;
        }

        /**
         * The axe hit and the Mace switch were already done by tryStartStunSlamBeforeAttack; the
         * first tick sends the Mace hit and the second finishes.
         */
        static AttackCombo fastStunSlam(class_1297 target, int returnSlot, int maceSlot) {
            AttackCombo combo = new AttackCombo(AttackComboType.STUN_SLAM, target, returnSlot, -1, maceSlot, true);
            combo.step = 1; // The axe hit has already been sent.
            return combo;
        }

        /**
         * Returns false once the chain is over, after restoring returnSlot; a missing client part
         * or a target failing method_5805 ends it at once. The post-decrement makes a waitTicks of
         * 1 skip exactly one tick.
         */
        boolean tick(class_310 client) {
            class_746 player = client.field_1724;
            if (player == null || client.field_1687 == null || client.field_1761 == null || target == null || !target.method_5805()) return finish(player);
            if (waitTicks-- > 0) return true;

            if (type == AttackComboType.SPEAR_MACE) return tickSpearMace(client, player);
            return tickStunSlam(client, player);
        }

        private boolean tickSpearMace(class_310 client, class_746 player) {
            // Landing, an elytra or a module switched off ends the chain and returns to returnSlot
            // on whatever tick it happens.
            if (!CONFIG.masterEnabled || !CONFIG.spearMace || player.method_24828() || wearingElytra(player)) return finish(player);
            if (step == 0) {
                // This is only reached when the combo was created without a previous hit.
                switchTo(player, maceSlot); step = 1; return true;
            }
            if (step == 1) {
                if (player.method_24828() || wearingElytra(player)) return finish(player);
                // No axe click: Spear → Mace happens on the next client tick.
                attack(client, player, target); step = 2; return true;
            }
            return finish(player);
        }

        private boolean tickStunSlam(class_310 client, class_746 player) {
            // The falling conditions from canStunSlam must still hold on the Mace tick, or the
            // slam is dropped without the second hit.
            if (!CONFIG.masterEnabled || !CONFIG.stunSlam || player.method_24828() || player.field_6017 <= 1.5D || player.method_18798().field_1351 >= -0.01D || wearingElytra(player)) return finish(player);

            if (step == 1) {
                // Mace hit follows the axe hit on the next client tick.
                attack(client, player, target); step = 2; return true;
            }
            return finish(player);
        }

        /**
         * cancel and finish both restore returnSlot; finish also returns false so callers can drop
         * the reference in the same expression.
         */
        void cancel(class_746 player) { if (player != null) switchTo(player, returnSlot); }
        private boolean finish(class_746 player) { if (player != null) switchTo(player, returnSlot); return false; }
    }

    private enum SequenceType { ANCHOR, CART }

    /**
     * Chain started by a block placement: ageTicks counts ticks since creation, each step waits
     * for a minimum age, and at most one step runs per tick.
     */
    private static final class Sequence {
        final SequenceType type; class_2338 pos; final int originalSlot;
        int step; int waitTicks; int retries; int ageTicks;
        class_2338 firePos; float oldYaw; float oldPitch; boolean lookChanged;

        private Sequence(SequenceType type, class_2338 pos, int originalSlot) { this.type = type; this.pos = pos; this.originalSlot = originalSlot; }
        static Sequence anchorPlaced(class_2338 pos, int originalSlot) { return new Sequence(SequenceType.ANCHOR, pos, originalSlot); }
        static Sequence railPlaced(class_2338 pos, int originalSlot) { return new Sequence(SequenceType.CART, pos, originalSlot); }

        /**
         * ageTicks is incremented before the step runs, so the first tick sees 1 and step 0 runs
         * immediately.
         */
        boolean tick(class_310 client) {
            class_746 player = client.field_1724; class_636 im = client.field_1761;
            if (player == null || client.field_1687 == null || im == null) return finish(player);
            ageTicks++;
            return switch (type) {
                case ANCHOR -> tickAnchorLocal(client, player, im);
                case CART -> tickCartLocal(client, player, im);
            };
        }

        /**
         * At age 1 selects Glowstone and clicks the top of pos, then once age reaches
         * anchorDelayTicks clicks pos again, then finishes on the following tick. Step 1 can only
         * come on a later tick than step 0, so a delay of 1 or less acts like 2.
         */
        private boolean tickAnchorLocal(class_310 client, class_746 player, class_636 im) {
            if (!CONFIG.masterEnabled || !CONFIG.autoAnchor || client.field_1687.method_27983().equals(class_1937.field_25180)) return finish(player);
            if (step == 0 && ageTicks >= 1) {
                int glowstone = findHotbar(player, class_1802.field_8801); if (glowstone < 0) return finish(player);
                switchTo(player, glowstone); interactTop(im, player, pos); player.method_6104(class_1268.field_5808); step = 1; return true;
            }
            if (step == 1 && ageTicks >= CONFIG.anchorDelayTicks) {
                if (player.method_6079().method_31574(class_1802.field_8288)) {
                    // Totem in offhand: keep the current mainhand slot and
                    // right-click the anchor with the offhand.
                    interactTop(im, player, pos, class_1268.field_5810); player.method_6104(class_1268.field_5810);
                } else {
                    // No totem: switch back to the original slot and right-click with the main hand.
                    switchTo(player, originalSlot); interactTop(im, player, pos, class_1268.field_5808); player.method_6104(class_1268.field_5808);
                }
                step = 2; return true;
            }
            if (step >= 2) return finish(player);
            return true;
        }

        /**
         * One step per tick at ages 1 to 4: place the TNT Minecart on the rail, light fire beside
         * it, select a charged Crossbow and aim, then aim again and fire; age 5 finishes and
         * restores slot and look. A missing item at its step ends the chain.
         */
        private boolean tickCartLocal(class_310 client, class_746 player, class_636 im) {
            if (!CONFIG.masterEnabled || !CONFIG.xBowCart) return finish(player);
            if (step == 0 && ageTicks >= 1) {
                int tnt = findHotbar(player, class_1802.field_8069); if (tnt < 0) return finish(player);
                switchTo(player, tnt); interactTop(im, player, pos); player.method_6104(class_1268.field_5808); step = 1; return true;
            }
            if (step == 1 && ageTicks >= 2) {
                // Fire goes on the neighbour of the rail facing the player, not on the rail block.
                firePos = findFirePosLocal(player, pos); int lighter = findHotbar(player, class_1802.field_8884);
                if (lighter < 0 || firePos == null) return finish(player);
                switchTo(player, lighter); interactTop(im, player, firePos.method_10074()); player.method_6104(class_1268.field_5808); step = 2; return true;
            }
            if (step == 2 && ageTicks >= 3) {
                int charged = findChargedCrossbow(player); if (charged < 0) return finish(player);
                // The look is saved once, before the first aimAt, so restoreLook puts back the
                // player's own view and not the aimed one.
                switchTo(player, charged); oldYaw = player.method_36454(); oldPitch = player.method_36455(); lookChanged = true;
                // The aim point is the rail block's center raised by 0.35.
                aimAt(player, class_243.method_24953(pos).method_1031(0.0D, 0.35D, 0.0D)); step = 3; return true;
            }
            if (step == 3 && ageTicks >= 4) {
                aimAt(player, class_243.method_24953(pos).method_1031(0.0D, 0.35D, 0.0D)); im.method_2919(player, class_1268.field_5808); player.method_6104(class_1268.field_5808); step = 4; return true;
            }
            if (step >= 4) return finish(player);
            return true;
        }

        /**
         * Picks the horizontal neighbour of railPos on the dominant axis toward the player; ties
         * go to the x axis. Example: rail at x 10, z 20 gives center 10.5, 20.5; a player at x 14,
         * z 21 gives dx 3.5, dz 0.5, so the x side with dx >= 0, field_11034, is chosen.
         */
        private static class_2338 findFirePosLocal(class_746 player, class_2338 railPos) {
            double cx = railPos.method_10263() + 0.5D;
            double cz = railPos.method_10260() + 0.5D;
            double dx = player.method_23317() - cx;
            double dz = player.method_23321() - cz;
            class_2350 towardPlayer;
            if (Math.abs(dx) >= Math.abs(dz)) {
                towardPlayer = dx >= 0.0D ? class_2350.field_11034 : class_2350.field_11039;
            } else {
                towardPlayer = dz >= 0.0D ? class_2350.field_11035 : class_2350.field_11043;
            }
            return railPos.method_10093(towardPlayer);
        }

        /**
         * Yaw is atan2(dz, dx) in degrees minus 90, and pitch is the negated atan2(dy,
         * horizontal). Example: a level point straight along +z gives yaw 0 and pitch 0; a point 1
         * away horizontally and 1 above the eyes gives pitch -45.
         */
        private static void aimAt(class_746 player, class_243 point) {
            class_243 eyes = player.method_33571(); double dx = point.field_1352 - eyes.field_1352; double dy = point.field_1351 - eyes.field_1351; double dz = point.field_1350 - eyes.field_1350;
            double horizontal = Math.sqrt(dx * dx + dz * dz); float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D); float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            player.method_36456(yaw); player.method_36457(pitch);
        }

        private static void interactTop(class_636 im, class_746 player, class_2338 block) { interactTop(im, player, block, class_1268.field_5808); }

        /**
         * The hit vector is the center of the block's top face, matching the field_11036 side sent
         * with it.
         */
        private static void interactTop(class_636 im, class_746 player, class_2338 block, class_1268 hand) {
            class_243 hit = class_243.method_24953(block).method_1031(0.0D, 0.5D, 0.0D); im.method_2896(player, hand, new class_3965(hit, class_2350.field_11036, block, false));
        }

        void cancel(class_746 player) { restoreLook(player); if (player != null) switchTo(player, originalSlot); }
        private boolean finish(class_746 player) { restoreLook(player); if (player != null) switchTo(player, originalSlot); return false; }
        /**
         * lookChanged is cleared either way, so a second call after finish or cancel does not
         * reapply the old angles.
         */
        private void restoreLook(class_746 player) { if (lookChanged && player != null) { player.method_36456(oldYaw); player.method_36457(oldPitch); } lookChanged = false; }
    }
}
