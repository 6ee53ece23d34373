// Stand-in for Minecraft's ServerBossEvent (not the real game): a boss bar and the players who see
// it; each of them is told when it is shown, renamed (with its progress) and removed.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.show("bossbar shown: " + name.getString() + " (" + color + ")");
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.show("bossbar removed");
    }

    public void setName(Component name) {
        this.name = name;
        String progressText = String.format(Locale.ROOT, "%.2f", progress);
        players.forEach(p -> p.show("bossbar: " + name.getString() + " (" + progressText + ")"));
    }
}
