/*
 * Keeps a per-player combat countdown in ticks, together with the boss bar that shows it, in
 * static maps keyed by player UUID and shared by every caller. tagPlayer starts or restarts the
 * countdown at the configured seconds times 20. tick, called with the online players, counts down,
 * updates the display and ends combat at zero. untagPlayer clears both maps and the glow, and
 * onPlayerDisconnect kills a player who leaves while tagged. The maps are plain HashMaps, so calls
 * are expected on one thread.
 */
package crystal.combatlog.manager;

import crystal.combatlog.CombatConfig;
import crystal.combatlog.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class CombatManager {
    // Track combat tags in ticks
    private static final Map<UUID, Integer> combatTags = new HashMap<>();
    // Boss bars per player
    private static final Map<UUID, ServerBossEvent> bossBars = new HashMap<>();

    // Apply combat tag for player based on configuration
    public static void tagPlayer(ServerPlayer player) {
        // Checked before the put, so the in-combat message goes out only on the first tag and not
        // on each hit that refreshes the timer.
        boolean wasTagged = isTagged(player);
        // Every tag resets the timer to the full duration rather than adding to it. For example,
        // 15 seconds gives 300 ticks.
        int totalTicks = CombatConfig.getCombatTimeSeconds() * 20; // seconds -> ticks
        combatTags.put(player.getUUID(), totalTicks);

        // The boss bar is created once per player and reused on later tags. Its title starts at
        // the full number of seconds, and tick rewrites it after that.
        if (CombatConfig.getBoolean("bosBarVmiknutyj")) {
            ServerBossEvent bossEvent = bossBars.get(player.getUUID());
            if (bossEvent == null) {
                UUID bossBarId = UUID.randomUUID();
                String title = Language.tr("bossbar.title", CombatConfig.getCombatTimeSeconds());
                bossEvent = new ServerBossEvent(bossBarId, Component.literal(title), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
                bossEvent.addPlayer(player);
                bossBars.put(player.getUUID(), bossEvent);
            } else {
                bossEvent.addPlayer(player);
            }
        }

        // Send 'inCombat' message only when the player first enters combat
        if (!wasTagged) {
            player.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.inCombat"))).withStyle(ChatFormatting.RED));
        }

        // The glow lasts exactly as long as the tag, with ambient and particles turned off, and
        // each new tag reapplies it in step with the timer. Failures are swallowed, so a rejected
        // effect does not stop tagging.
        if (CombatConfig.getBoolean("pryminytyUsvitlennya")) {
            try {
                player.addEffect(new MobEffectInstance(MobEffects.GLOWING, CombatConfig.getCombatTimeSeconds() * 20, 0, false, false));
            } catch (Throwable ignored) {}
        }
    }

    public static boolean isTagged(Player player) {
        // A stored count of zero or less counts as untagged, so an entry still waiting for tick's
        // cleanup already reads as out of combat.
        return combatTags.containsKey(player.getUUID()) && combatTags.get(player.getUUID()) > 0;
    }

    public static void untagPlayer(UUID playerId, ServerPlayer player) {
        // The UUID is passed separately, so both maps are cleared even when player is null. The
        // bar and the glow are only touched when there is a player.
        combatTags.remove(playerId);
        ServerBossEvent bossEvent = bossBars.remove(playerId);
        if (bossEvent != null && player != null) {
            bossEvent.removePlayer(player);
        }
        try {
            if (player != null) player.removeEffect(MobEffects.GLOWING);
        } catch (Throwable ignored) {}
    }

    /**
     * Tick the combat tags for provided players.
     */
    public static void tick(Iterable<ServerPlayer> players) {
        // Remove expired tags first
        combatTags.entrySet().removeIf(entry -> entry.getValue() <= 0);

        // Only players in the iterable are counted down. A tagged player who is not passed in
        // keeps a frozen count.
        for (ServerPlayer player : players) {
            UUID id = player.getUUID();

            try {
                // A dead player is untagged at once, without the "no longer in combat" message.
                if (player.getHealth() <= 0.0f) {
                    untagPlayer(id, player);
                    continue;
                }
            } catch (Throwable ignored) {}

            if (combatTags.containsKey(id)) {
                // For example, a stored 300 becomes 299. Reaching 0 ends combat on this call, so a
                // 15-second tag lasts 300 calls.
                int ticks = combatTags.get(id) - 1;
                if (ticks <= 0) {
                    untagPlayer(id, player);
                    player.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.noLongerInCombat"))).withStyle(ChatFormatting.GREEN));
                } else {
                    combatTags.put(id, ticks);

                    ServerBossEvent bossEvent = bossBars.get(id);
                    if (bossEvent != null) {
                        int totalTicks = CombatConfig.getCombatTimeSeconds() * 20;
                        // Progress is worked out against the current config, so 150 of 300 ticks
                        // gives 0.5. If the duration changes during combat, the new total is used.
                        float progress = (float) ticks / totalTicks;
                        bossEvent.setProgress(progress);

                        // The title is rewritten only on whole seconds. For example, 280 ticks
                        // shows 14s, and the ticks in between keep the last number.
                        if (ticks % 20 == 0) {
                            int sec = ticks / 20;
                            bossEvent.setName(Component.literal(Objects.requireNonNull(Language.tr("bossbar.title", sec))).withStyle(ChatFormatting.RED));
                        }
                    } else {
                        // With no boss bar, the countdown goes to the action bar instead, once per
                        // second.
                        if (ticks % 20 == 0) {
                            int sec = ticks / 20;
                            try {
                                player.connection.send(new ClientboundSetActionBarTextPacket(Component.literal(Objects.requireNonNull(Language.tr("bossbar.title", sec))).withStyle(ChatFormatting.RED)));
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            }
        }
    }

    public static void onPlayerDisconnect(ServerPlayer player) {
        // Only tagged players are affected. The broadcast depends on config, but the kill below
        // happens for every tagged player.
        if (isTagged(player)) {
            if (CombatConfig.getBoolean("translyacijaUteczi")) {
                try {
                    // The server and the name are read while the player is still present. Passing
                    // false for the overlay sends the message to chat rather than to the action
                    // bar.
                    if (player.level() != null && player.level().getServer() != null) {
                        String name = player.getName().getString();
                        Component msg = Component.literal(Objects.requireNonNull(Language.tr("broadcast.combatlog", name))).withStyle(ChatFormatting.YELLOW);
                        player.level().getServer().getPlayerList().broadcastSystemMessage(msg, false);
                    }
                } catch (Throwable ignored) {}
            }

            // Kills the player as the penalty for leaving in combat. Untagging afterwards removes
            // the bar and the map entries, so a rejoin starts untagged.
            player.kill(player.level());
            untagPlayer(player.getUUID(), player);
        }
    }

}
