// Stand-in for Minecraft's MinecraftServer (not the real game): one level, the player list, the
// commands, and a tick that counts item cooldowns down before END_SERVER_TICK fires.
package net.minecraft.server;

import java.io.PrintStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** Where everything that players and the console receive is printed. */
    public final PrintStream out;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();

    public MinecraftServer(PrintStream out) {
        this.out = out;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public void tickServer() {
        for (ServerPlayer player : playerList.getPlayers()) player.getCooldowns().tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
