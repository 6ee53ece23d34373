// Stand-in for Minecraft's MobEffects (not the real game): an effect is known by its name.
package net.minecraft.world.effect;

public class MobEffects {
    public static final String GLOWING = "glowing";
}
