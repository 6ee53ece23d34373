// Stand-in for Minecraft's Enchantment (not the real game): only a type for holders and keys.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
