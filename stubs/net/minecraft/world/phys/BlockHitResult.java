// Stand-in for Minecraft's BlockHitResult (not the real game): the mod only passes it on.
package net.minecraft.world.phys;

public class BlockHitResult {
}
