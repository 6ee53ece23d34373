// Stand-in for Minecraft's ClientboundSetActionBarTextPacket (not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetActionBarTextPacket(Component text) {
}
