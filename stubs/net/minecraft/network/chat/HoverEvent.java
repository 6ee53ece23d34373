// Stand-in for Minecraft's HoverEvent (not the real game).
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
        @Override
        public String toString() {
            return value.getString();
        }
    }
}
