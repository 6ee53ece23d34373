/*
 * Enforces combat-tag rules on a player's connection. While CombatManager reports the player as
 * tagged, two command entry points reject any command beginning with spawn, home, tp or warp. They
 * send a red translated notice and cancel the handler. On disconnect, the player is passed to
 * CombatManager.
 */
package crystal.combatlog.mixin;

import crystal.combatlog.Language;
import crystal.combatlog.manager.CombatManager;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    @Shadow public ServerPlayer player;

    /**
     * Runs at HEAD so cancelling stops the vanilla handler before the command executes.
     */
    @Inject(method = "handleChatCommand", at = @At("HEAD"), cancellable = true)
    private void onHandleChatCommand(ServerboundChatCommandPacket packet, CallbackInfo ci) {
        if (CombatManager.isTagged(this.player)) {
            String lowerCmd = packet.command().toLowerCase();
            
            // Matching is by prefix after lowercasing, so "TPA", "tphere" and "homes" are blocked
            // too, while "spawn" appearing later in a command is not.
            if (lowerCmd.startsWith("spawn") || lowerCmd.startsWith("home") || lowerCmd.startsWith("tp") || lowerCmd.startsWith("warp")) {
                this.player.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.commandBlocked"))).withStyle(ChatFormatting.RED));
                ci.cancel();
            }
        }
    }

    /**
     * require = 0 lets the mixin apply even if this target method is absent, in which case this
     * path simply goes unchecked.
     */
    @Inject(method = "performUnsignedChatCommand", at = @At("HEAD"), cancellable = true, require = 0)
    private void onPerformUnsignedChatCommand(String command, CallbackInfo ci) {
        if (CombatManager.isTagged(this.player)) {
            String lowerCmd = command.toLowerCase();
            if (lowerCmd.startsWith("spawn") || lowerCmd.startsWith("home") || lowerCmd.startsWith("tp") || lowerCmd.startsWith("warp")) {
                this.player.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.commandBlocked"))).withStyle(ChatFormatting.RED));
                ci.cancel();
            }
        }
    }

    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void onPlayerDisconnect(DisconnectionDetails details, CallbackInfo ci) {
        CombatManager.onPlayerDisconnect(this.player);
    }
}
