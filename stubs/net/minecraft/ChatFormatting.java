// Stand-in for Minecraft's ChatFormatting (not the real game).
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only six of the game's formatting codes.
     */
    DARK_GRAY, GRAY, GREEN, RED, YELLOW, GOLD
}
