// Stand-in for a dedicated server's start and console under the Fabric loader (not the real game
// or loader): it calls the mod's main entry points, fires command registration, then turns each
// console line into what a player or the console does, until the input ends or reads "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class Main {
    public static void run(List<String> mainEntrypoints, BufferedReader console, PrintStream out) throws Exception {
        MinecraftServer server = new MinecraftServer(out);
        for (String entrypoint : mainEntrypoints) {
            ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), null, Commands.CommandSelection.DEDICATED);
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            try {
                handle(server, line);
            } catch (Exception e) {
                out.println("[server] " + e);
            }
        }
    }

    private static void handle(MinecraftServer server, String line) throws Exception {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(1));
            return;
        }
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "join" -> server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), w[1]));
            case "op" -> server.getPlayerList().op(w[1]);
            case "attack" -> {
                ServerPlayer attacker = player(server, w[1]), victim = player(server, w[2]);
                if (AttackEntityCallback.EVENT.invoker().interact(attacker, attacker.level(), InteractionHand.MAIN_HAND, victim, null) != InteractionResult.FAIL) {
                    victim.hurtServer(victim.level(), new DamageSource(attacker), 1.0f);
                }
            }
            case "shoot" -> player(server, w[2]).hurtServer(server.overworld(), new DamageSource(player(server, w[1])), 1.0f);
            case "hurt" -> player(server, w[1]).hurtServer(server.overworld(), new DamageSource(null), Float.parseFloat(w[2]));
            case "hold" -> {
                String[] item = w[2].split(" ");
                int riptide = item.length > 1 ? Integer.parseInt(item[1]) : 0;
                Item held = (Item) Items.class.getField(item[0].toUpperCase(Locale.ROOT)).get(null);
                player(server, w[1]).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held,
                        new ItemEnchantments(riptide > 0 ? Map.of(new Holder<>(Enchantments.RIPTIDE), riptide) : Map.of())));
            }
            case "glide" -> player(server, w[1]).setFallFlying(w[2].equals("on"));
            case "use" -> {
                ServerPlayer player = player(server, w[1]);
                player.show("use: " + UseItemCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND));
            }
            case "useon" -> {
                ServerPlayer player = player(server, w[1]);
                player.show("useon: " + UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, null));
            }
            case "cmd" -> player(server, w[1]).connection.handleChatCommand(new ServerboundChatCommandPacket(w[2]));
            case "tab" -> {
                ServerPlayer player = player(server, w[1]);
                List<String> offered = server.getCommands().getDispatcher().getCompletionSuggestions(w[2], player.createCommandSourceStack()).join().getList();
                player.show("tab: " + String.join(", ", offered));
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tickServer();
            }
            case "quit" -> player(server, w[1]).connection.onDisconnect(new DisconnectionDetails(Component.literal("Disconnected")));
            default -> server.out.println("[server] unknown line: " + line);
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), "no player " + name);
    }
}
