// Stand-in for Minecraft's ServerPlayer (not the real game): health, one hand, item cooldowns,
// effects, elytra flight and chat. Whatever the player receives is printed as "[NAME] ...".
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final ServerLevel level;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Set<String> effects = new HashSet<>();
    private ItemStack mainHand = new ItemStack(Items.AIR);
    private float health = 20.0f;
    private boolean fallFlying;

    /** Offline mode: the UUID comes from the name, so a player who rejoins keeps it. */
    public ServerPlayer(ServerLevel level, String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.level = level;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel level() {
        return level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level.getServer(), this);
    }

    /** False, and nothing happens, once the player is dead. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (health <= 0.0f) return false;
        health = Math.max(0.0f, health - amount);
        return true;
    }

    public void kill(ServerLevel level) {
        health = 0.0f;
        show("killed");
    }

    public float getHealth() {
        return health;
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.add(effect.effect());
        show("effect added: " + effect.effect() + " for " + effect.duration() + " ticks");
        return true;
    }

    public boolean removeEffect(String effect) {
        if (!effects.remove(effect)) return false;
        show("effect removed: " + effect);
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHand = stack;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public void sendSystemMessage(Component message) {
        show(message.toString());
    }

    public void show(String text) {
        level.getServer().out.println("[" + getName().getString() + "] " + text);
    }
}
