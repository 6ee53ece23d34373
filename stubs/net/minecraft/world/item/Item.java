// Stand-in for Minecraft's Item (not the real game): each item is one shared object.
package net.minecraft.world.item;

public class Item {
}
