// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real game): a player's
// connection. A command packet runs the command as the player; a disconnect takes the player off
// the player list.
package net.minecraft.server.network;

import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        performUnsignedChatCommand(packet.command());
    }

    private void performUnsignedChatCommand(String command) {
        player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public void onDisconnect(DisconnectionDetails details) {
        player.level().getServer().getPlayerList().remove(player);
    }

    public void send(ClientboundSetActionBarTextPacket packet) {
        player.show("actionbar: " + packet.text());
    }
}
