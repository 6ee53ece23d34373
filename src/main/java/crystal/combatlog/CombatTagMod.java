/*
 * Registers the /combatlog command, which shows a settings menu in chat and changes CombatConfig
 * through its toggle and time sub-commands. Menu buttons carry click events that run those same
 * sub-commands. A click therefore passes the command's permission check, edits and saves the
 * config, and resends a fresh menu built from the new values. Option keys appear in the
 * suggestions, in the menu lines and in CombatConfig's switch statements, and they must be
 * identical in all three for clicks to reach the right field.
 */
package crystal.combatlog;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Objects;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Команда /combatlog: меню налаштувань у чаті з кнопками для перемикання опцій,
 * зміни тривалості бою та мови.
 */
public class CombatTagMod implements ModInitializer {

    @Override
    public void onInitialize() {

        // Loads the config before any command can run. The commands query CombatConfig on each
        // call instead of keeping copies.
        CombatConfig.load();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            dispatcher.register(
                    Commands.literal("combatlog")
                            // ——— лише консоль або оператори
                            .requires(src -> {
                                // A source with no entity is allowed. A player passes only when
                                // their name matches an entry in the server's op list, compared
                                // ignoring case; any other entity is refused.
                                if (src.getEntity() == null) return true; // Консоль
                                Entity entity = src.getEntity();
                                if (entity instanceof ServerPlayer player) {
                                    MinecraftServer server = player.level().getServer();
                                    // Without a server there is no op list to check, so access is
                                    // denied.
                                    if (server == null) return false;
                                    String playerName = player.getName().getString();
                                    for (String opName : server.getPlayerList().getOpNames()) {
                                        if (opName.equalsIgnoreCase(playerName)) return true;
                                    }
                                    return false;
                                }
                                return false;
                            })
                            // ——— меню
                            .executes(ctx -> {
                                // getPlayerOrException throws for a console source, so the bare
                                // command produces a menu only for players; Brigadier reports the
                                // failure to the caller.
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                sendConfigMenu(player);
                                return 1;
                            })
                            // ——— toggle sub-command
                            .then(Commands.literal("toggle")
                                    .then(Commands.argument("feature", StringArgumentType.word())
                                            .suggests((ctx, builder) -> {
                                                // These are only suggestions. combatTimeSeconds is
                                                // left out even though toggle() accepts it, and
                                                // word() still lets any single word through to
                                                // toggle().
                                                builder.suggest("bosBarVmiknutyj");
                                                builder.suggest("blokuvanyPerlyn");
                                                builder.suggest("blokuvanyPolit");
                                                builder.suggest("blokuvannyTryzubci");
                                                builder.suggest("pryminytyUsvitlennya");
                                                builder.suggest("translyacijaUteczi");
                                                builder.suggest("mova");
                                                return builder.buildFuture();
                                            })
                                            .executes(ctx -> {
                                                String feature = StringArgumentType.getString(ctx, "feature");
                                                try {
                                                    // The returned flag is ignored; the resent menu
                                                    // shows the new state instead. A console caller gets
                                                    // no reply on success.
                                                    CombatConfig.toggle(feature);
                                                    // after toggling, resend the menu
                                                    if (ctx.getSource().isPlayer()) sendConfigMenu(ctx.getSource().getPlayerOrException());
                                                } catch (IllegalArgumentException ex) {
                                                    // Only the IllegalArgumentException raised for an
                                                    // unknown key is caught, and nothing is saved in
                                                    // that case.
                                                    ctx.getSource().sendFailure(Component.literal(Objects.requireNonNull(
                                                            Language.tr("chat.unknownFeature", feature))).withStyle(ChatFormatting.RED));
                                                }
                                                return 1;
                                            })))
                            // ——— time sub-command (changes combatTimeSeconds)
                            .then(Commands.literal("time")
                                    .then(Commands.argument("delta", IntegerArgumentType.integer())
                                            .executes(ctx -> {
                                                // Negative values are accepted here. The clamp to
                                                // 5..600 happens in changeCombatTimeSeconds, so at
                                                // 598s a delta of +5 reports 600s.
                                                int delta = IntegerArgumentType.getInteger(ctx, "delta");
                                                int secs = CombatConfig.changeCombatTimeSeconds(delta);
                                                // Passing false keeps this confirmation from being
                                                // broadcast to other operators.
                                                ctx.getSource().sendSuccess(() -> Component.literal(Objects.requireNonNull(Language.tr("option.duration")))
                                                        .append(Component.literal(": " + secs + "s")), false);
                                                // Console callers get the success message only;
                                                // the menu goes to players.
                                                if (ctx.getSource().isPlayer()) sendConfigMenu(ctx.getSource().getPlayerOrException());
                                                return 1;
                                            }))
                            )
            );
        });
    }

    /**
     * Builds every line from the current config before sending any of them. Each line then goes
     * out as its own system message in a fixed order: title, duration row, six option rows,
     * language row, and two footer lines.
     */
    private static void sendConfigMenu(ServerPlayer player) {
        Component title = Component.literal(Objects.requireNonNull(Language.tr("menu.title"))).withStyle(ChatFormatting.GOLD);
        // Each key string here is both read through getBoolean and put into the toggle click
        // command, so it must exactly match a case in CombatConfig.
        Component opt1 = styledLine(Language.tr("option.bossBar"), "bosBarVmiknutyj");
        Component opt2 = styledLine(Language.tr("option.pearls"), "blokuvanyPerlyn");
        Component opt3 = styledLine(Language.tr("option.flight"), "blokuvanyPolit");
        Component opt4 = styledLine(Language.tr("option.trident"), "blokuvannyTryzubci");
        Component opt5 = styledLine(Language.tr("option.glow"), "pryminytyUsvitlennya");
        Component opt6 = styledLine(Language.tr("option.escape"), "translyacijaUteczi");
        Component languageOpt = languageLine();
        Component durationOpt = durationLine();
        Component author = Component.literal(Objects.requireNonNull(Language.tr("option.author"))).withStyle(ChatFormatting.DARK_GRAY);
        Component info = Component.literal(Objects.requireNonNull(Language.tr("option.footer"))).withStyle(ChatFormatting.GRAY);

        player.sendSystemMessage(title);
        player.sendSystemMessage(durationOpt);
        player.sendSystemMessage(opt1);
        player.sendSystemMessage(opt2);
        player.sendSystemMessage(opt3);
        player.sendSystemMessage(opt4);
        player.sendSystemMessage(opt5);
        player.sendSystemMessage(opt6);
        player.sendSystemMessage(languageOpt);
        player.sendSystemMessage(author);
        player.sendSystemMessage(info);
    }

    private static Component durationLine() {
        // The value shown is the one read at build time. After a click, the time sub-command
        // resends the whole menu, and that is how this row updates.
        int cur = CombatConfig.getCombatTimeSeconds();
        MutableComponent valueComp = Component.literal("[ " + cur + "s ]").withStyle(ChatFormatting.GOLD);

        // Each button runs /combatlog time with a fixed delta. Because of the clamp, both -5 and
        // -1 at 5s leave the value at 5s.
        MutableComponent decBig = Component.literal("[ -5 ]").withStyle(ChatFormatting.RED)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog time -5")));
        MutableComponent decSmall = Component.literal("[ -1 ]").withStyle(ChatFormatting.RED)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog time -1")));
        MutableComponent incSmall = Component.literal("[ +1 ]").withStyle(ChatFormatting.GREEN)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog time 1")));
        MutableComponent incBig = Component.literal("[ +5 ]").withStyle(ChatFormatting.GREEN)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog time 5")));

        // The append order fixes the row layout: label, current value, then -5, -1, +1 and +5,
        // separated by single spaces.
        String lbl = Language.tr("option.duration");
        return Component.literal("  ")
                .append(Component.literal(lbl + ": ").withStyle(ChatFormatting.YELLOW))
                .append(valueComp)
                .append(Component.literal(" "))
                .append(decBig)
                .append(Component.literal(" "))
                .append(decSmall)
                .append(Component.literal(" "))
                .append(incSmall)
                .append(Component.literal(" "))
                .append(incBig);
    }
    /**
     * Формує рядок кнопкового меню для опції.
     *
     * @param key ключ конфігу
     * @return Text component
     */
    private static Component styledLine(String label, String key) {
        // The status comes from getBoolean, so a key it does not know renders as disabled, and
        // clicking that line would make toggle() throw.
        boolean enabled = CombatConfig.getBoolean(key);
        // Shows a check mark with the translated enabled word, or a cross with the disabled word.
        // Both words are upper-cased with the default locale.
        String statusText = enabled ? "[ ✔ " + Language.tr("option.enabled").toUpperCase() + " ]" : "[ ✘ " + Language.tr("option.disabled").toUpperCase() + " ]";
        MutableComponent stat = Component.literal(statusText)
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        // Clicking the status runs toggle with this key as the player. The permission check
        // therefore applies, and the menu is resent afterwards.
        stat = stat.withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog toggle " + key)));
        stat = stat.withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(Component.literal(Objects.requireNonNull(Language.tr("hover.toggle"))))));

        String lbl = label + ": ";
        return Component.literal("  ")
                .append(Component.literal(lbl).withStyle(ChatFormatting.YELLOW))
                .append(stat);
    }

    /**
     * Формує спеціальний рядок для опції language.
     */
    private static Component languageLine() {
        String mova = CombatConfig.getLanguage();
        // Any language value other than uk (ignoring case) shows as EN, the same split toggle()
        // uses when it flips mova.
        String onLabel = mova.equalsIgnoreCase("uk") ? "[ УК ]" : "[ EN ]"; // короткий текст
        MutableComponent stat = Component.literal(onLabel)
                .withStyle(ChatFormatting.GOLD);
        // Clicking runs toggle mova, which saves the flipped value and resends the menu.
        stat = stat.withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/combatlog toggle mova")));
        stat = stat.withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(Component.literal(Objects.requireNonNull(Language.tr("hover.language"))))));
        return Component.literal("  ")
                .append(Component.literal(Objects.requireNonNull(Language.tr("option.language"))).withStyle(ChatFormatting.YELLOW))
                .append(stat);
    }

}
