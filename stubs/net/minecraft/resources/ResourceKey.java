// Stand-in for Minecraft's ResourceKey (not the real game).
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
