// Stand-in for Minecraft's Component (not the real game): chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text, with no click or hover events. */
    String getString();
}
