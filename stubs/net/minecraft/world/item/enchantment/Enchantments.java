// Stand-in for Minecraft's Enchantments (not the real game).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

public class Enchantments {
    public static final ResourceKey<Enchantment> RIPTIDE = new ResourceKey<>("minecraft:riptide");
}
