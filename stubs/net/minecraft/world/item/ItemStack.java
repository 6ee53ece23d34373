// Stand-in for Minecraft's ItemStack (not the real game).
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public class ItemStack {
    private final Item item;
    private final ItemEnchantments enchantments;

    public ItemStack(Item item, ItemEnchantments enchantments) {
        this.item = item;
        this.enchantments = enchantments;
    }

    public ItemStack(Item item) {
        this(item, new ItemEnchantments(Map.of()));
    }

    public boolean isEmpty() {
        return item == Items.AIR;
    }

    public Item getItem() {
        return item;
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }
}
