// Stand-in for Minecraft's ServerboundChatCommandPacket (not the real game): a typed command
// without its slash.
package net.minecraft.network.protocol.game;

public record ServerboundChatCommandPacket(String command) {
}
