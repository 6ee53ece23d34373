/*
 * Tags both the victim and the attacker as in combat when one server player successfully damages
 * another. The hook runs after vanilla damage handling and hands both players to
 * CombatManager.tagPlayer, whose state the packet-listener mixin reads.
 */
package crystal.combatlog.mixin;

import crystal.combatlog.manager.CombatManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class PlayerHurtMixin {

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void onHurtServer(ServerLevel level, DamageSource damageSource, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only a true result, meaning the hurt was applied, tags anyone, so blocked or cancelled
        // damage leaves both players untagged.
        if (cir.getReturnValue() != null && cir.getReturnValue()) {
            ServerPlayer victim = (ServerPlayer) (Object) this;
            Entity attacker = damageSource.getEntity();

            // Damage with no causing entity, or with a non-player cause, tags nobody.
            if (attacker instanceof ServerPlayer attackingPlayer) {
                CombatManager.tagPlayer(victim);
                CombatManager.tagPlayer(attackingPlayer);
            }
        }
    }
}
