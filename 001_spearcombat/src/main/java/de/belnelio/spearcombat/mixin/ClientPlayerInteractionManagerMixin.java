/*
 * Hooks the start and end of the client's entity-attack and block-interact calls, keeping per-call
 * state in fields so the end hook can pass SpearCombatClient a snapshot taken before the normal
 * code ran. For attacks, the head hook copies the held stack and notes whether the target was
 * blocking, unless tryStartStunSlamBeforeAttack takes over, in which case it cancels the whole
 * attack. For block interactions, the head hook copies the stack in the hand used and works out
 * where a block would go. Both tail hooks then clear their fields.
 */
package de.belnelio.spearcombat.mixin;

import de.belnelio.spearcombat.SpearCombatClient;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {
	@Unique private SpearCombatClient.PlayerEntityView spearCombat$pendingView;
	@Unique private class_1297 spearCombat$pendingTarget;

	@Inject(method = "method_2918", at = @At("HEAD"), cancellable = true)
	private void spearCombat$capture(class_1657 player, class_1297 target, CallbackInfo ci) {
		// Attacks that SpearCombatClient starts itself skip capture, and the tail hook returns
		// early for them too.
		if (SpearCombatClient.isInternalAttack() || player == null || target == null) return;
		// Copied so the snapshot keeps the item as it was before the attack can change the live
		// stack.
		class_1799 before = player.method_6047().method_7972();
		boolean targetWasBlocking = target instanceof class_1309 living && living.method_6039();
		if (SpearCombatClient.tryStartStunSlamBeforeAttack(target, targetWasBlocking)) {
			// Cleared before cancelling so no stale snapshot from an earlier attack can be
			// reported later.
			spearCombat$pendingView = null;
			spearCombat$pendingTarget = null;
			ci.cancel();
			return;
		}
		spearCombat$pendingView = new SpearCombatClient.PlayerEntityView(before, targetWasBlocking);
		spearCombat$pendingTarget = target;
	}

	@Inject(method = "method_2918", at = @At("TAIL"))
	private void spearCombat$after(class_1657 player, class_1297 target, CallbackInfo ci) {
		if (SpearCombatClient.isInternalAttack()) return;
		// The identity check reports a snapshot only for the same target it was captured for.
		if (spearCombat$pendingView != null && spearCombat$pendingTarget == target) {
			SpearCombatClient.afterAttack(spearCombat$pendingView, target);
		}
		spearCombat$pendingView = null;
		spearCombat$pendingTarget = null;
	}

	/**
	 * Starts as the empty stack so the tail check passes over it until a capture happens.
	 */
	@Unique private class_1799 spearCombat$blockStackBefore = class_1799.field_8037;
	@Unique private class_1268 spearCombat$blockHand;
	@Unique private class_3965 spearCombat$blockHit;
	@Unique private class_2338 spearCombat$placementPos;

	@Inject(method = "method_2896", at = @At("HEAD"))
	private void spearCombat$captureBlock(class_746 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
		if (player == null || hit == null) return;
		spearCombat$blockStackBefore = player.method_5998(hand).method_7972();
		spearCombat$blockHand = hand;
		spearCombat$blockHit = hit;
		class_2338 clicked = hit.method_17777();
		// A replaceable clicked block is placed into directly; otherwise placement goes to the adjacent side
		spearCombat$placementPos = player.method_73183().method_8320(clicked).method_45474() ? clicked : clicked.method_10093(hit.method_17780());
	}

	@Inject(method = "method_2896", at = @At("TAIL"))
	private void spearCombat$afterBlock(class_746 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
		// If the head hook returned early on null input, these fields still hold their cleared
		// values and nothing is reported.
		if (!spearCombat$blockStackBefore.method_7960() && spearCombat$blockHit != null && spearCombat$placementPos != null) {
			SpearCombatClient.afterBlockInteract(spearCombat$blockStackBefore, spearCombat$blockHand, spearCombat$placementPos);
		}
		spearCombat$blockStackBefore = class_1799.field_8037;
		spearCombat$blockHand = null;
		spearCombat$blockHit = null;
		spearCombat$placementPos = null;
	}
}
