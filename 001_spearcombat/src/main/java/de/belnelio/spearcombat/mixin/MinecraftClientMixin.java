/*
 * Wraps the client's left-click attack handler so SpearCombatClient is called right before it runs
 * and again at each of its returns.
 */
package de.belnelio.spearcombat.mixin;

import de.belnelio.spearcombat.SpearCombatClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
	@Inject(method = "method_1536", at = @At("HEAD"))
	private void spearCombat$leftClickSwapBefore(CallbackInfoReturnable<Boolean> cir) {
		SpearCombatClient.onLeftClickBeforeAttack();
	}
	@Inject(method = "method_1536", at = @At("RETURN"))
	private void spearCombat$leftClickSwapAfter(CallbackInfoReturnable<Boolean> cir) {
		SpearCombatClient.onLeftClickAfterAttack();
	}
}
