// Stand-in for Minecraft's EntityHitResult (not the real game): the mod only passes it on.
package net.minecraft.world.phys;

public class EntityHitResult {
}
