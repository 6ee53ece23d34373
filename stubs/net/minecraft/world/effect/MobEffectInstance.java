// Stand-in for Minecraft's MobEffectInstance (not the real game).
package net.minecraft.world.effect;

public record MobEffectInstance(String effect, int duration, int amplifier, boolean ambient, boolean visible) {
}
