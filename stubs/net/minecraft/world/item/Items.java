// Stand-in for Minecraft's Items (not the real game): the items the mod and the console name.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item();
    public static final Item ENDER_PEARL = new Item();
    public static final Item CHORUS_FRUIT = new Item();
    public static final Item FIREWORK_ROCKET = new Item();
    public static final Item TRIDENT = new Item();
}
