// Stand-in for Minecraft's ClickEvent (not the real game).
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
        @Override
        public String toString() {
            return command;
        }
    }
}
