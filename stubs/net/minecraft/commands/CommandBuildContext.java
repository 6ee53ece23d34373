// Stand-in for Minecraft's CommandBuildContext (not the real game): the mod only passes it on.
package net.minecraft.commands;

public interface CommandBuildContext {
}
