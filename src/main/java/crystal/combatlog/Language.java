/*
 * Maps a fixed set of message keys to English or Ukrainian text, chosen on each call from the
 * configured language, and fills placeholders with String.format. tr does the lookup and the
 * formatting, and trc wraps the same string in a chat component. A key that is not listed comes
 * back unchanged, so a mistyped key shows up as its own text instead of failing.
 */
package crystal.combatlog;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Simple in-memory language registry for the mod.
 * Provides a `tr` method that looks up keys, in Ukrainian if selected, otherwise English.
 */
public class Language {

    /** Translate a key into the currently selected language and format with args if needed. */
    public static String tr(String key, Object... args) {
        // The language setting is read on every call, so a config change applies to the next
        // message with no cache to reset. A null setting falls back to English.
        String selected = CombatConfig.getLanguage();
        if (selected == null) selected = "en";
        // Only "uk", in any letter case, selects Ukrainian. Every other value yields the English
        // text.
        boolean uk = selected.equalsIgnoreCase("uk");

        String fmt;
        switch (key) {
            // Menu / UI
            case "menu.title" -> fmt = uk ? "=== ⚔ Кристальний Combat Log ⚔ ===" : "=== ⚔ Crystal Combat Log ⚔ ===";
            case "option.bossBar" -> fmt = uk ? "Індикатор бою" : "Combat boss bar";
            case "option.pearls" -> fmt = uk ? "Блокувати перлин та хоруса" : "Block pearls and chorus fruit";
            case "option.flight" -> fmt = uk ? "Блокувати політ / феєрверки" : "Block flight / fireworks";
            case "option.duration" -> fmt = uk ? "Тривалість бою" : "Combat duration";
            case "hover.adjustTime" -> fmt = uk ? "Клікніть, щоб змінити тривалість бою" : "Click to adjust combat duration";
            case "option.trident" -> fmt = uk ? "Блокувати тризубці" : "Block tridents";
            case "option.glow" -> fmt = uk ? "Застосувати сяйво" : "Apply glow";
            case "option.escape" -> fmt = uk ? "Трансляція втечі" : "Combat log broadcast";
            case "option.language" -> fmt = uk ? "Мова: " : "Language: ";
            case "option.author" -> fmt = uk ? "Мод від Nimbus204" : "Mod by Nimbus204";
            case "option.footer" -> fmt = uk ? "Використайте кнопки, щоб миттєво перемкнути налаштування." : "Use the buttons to instantly toggle settings.";

            // Hover / tooltips
            case "hover.toggle" -> fmt = uk ? "Клікніть, щоб перемкнути цю функцію" : "Click to toggle this feature";
            case "hover.language" -> fmt = uk ? "Клікніть, щоб змінити мову" : "Click to change the language";

            // Messages
            case "chat.unknownFeature" -> fmt = uk ? "Невідома функція: %s" : "Unknown feature: %s";
            case "chat.cannotUseItem" -> fmt = uk ? "Ви не можете використовувати цей предмет під час бою!" : "You cannot use this item while in combat!";
            case "chat.cannotUseFirework" -> fmt = uk ? "Ви не можете використовувати феєрверки під час бою!" : "You cannot use fireworks while in combat!";
            case "chat.cannotUseTrident" -> fmt = uk ? "Ви не можете використовувати тризубці під час бою!" : "You cannot use tridents while in combat!";
            case "chat.inCombat" -> fmt = uk ? "Ви в бою! Не виходьте з гри!" : "You are in combat! Do not leave the game!";
            case "chat.noLongerInCombat" -> fmt = uk ? "Ви більше не в бою!" : "You are no longer in combat!";
            case "chat.commandBlocked" -> fmt = uk ? "Ви не можете використовувати цю команду під час бою!" : "You cannot use this command while in combat!";
            case "chat.noPermission" -> fmt = uk ? "У вас немає права відкривати налаштування CombatLog." : "You are not allowed to open CombatLog settings.";

            // Bossbar and broadcast
            case "bossbar.title" -> fmt = uk ? "Бій: %sс" : "Combat: %ss";
            case "broadcast.combatlog" -> {
                // The name is read before formatting so the special case below can compare it.
                // With no first argument, or a null one, player becomes the literal placeholder,
                // which never equals the special name, so a random line is picked.
                String player = (args != null && args.length > 0 && args[0] != null) ? args[0].toString() : "%s";
                // Special one-off message for a single player name
                String specialEn = "%s performed a legendary exit — respect!";
                String specialUk = "%s виконав епічний відступ — повага!";
                // One player name, matched ignoring case, gets a fixed message instead of a random
                // one. Both languages keep the %s slot, so formatting still inserts the name.
                if ("Nimbus204".equalsIgnoreCase(player)) {
                    fmt = uk ? specialUk : specialEn;
                } else {
                    // Random messages for combat logout
                    String[] msgs = (uk ? new String[]{
                        "%s ганебно вийшов з гри під час бою!",
                        "%s різко втік посеред бою!",
                        "%s втік як боягуз під час бою!",
                        "%s незграбно відключився під час бою!"
                    } : new String[]{
                        "%s shamefully logged out during combat!",
                        "%s rage-quit in the middle of battle!",
                        "%s fled like a coward during combat!",
                        "%s pulled an awkward disconnect mid-fight!"
                    });
                    // The bound is the array length, four here, so idx runs from 0 to 3 and each
                    // line is equally likely. ThreadLocalRandom needs no shared Random instance.
                    int idx = ThreadLocalRandom.current().nextInt(msgs.length);
                    fmt = msgs[idx];
                }
            }

            // Feature state labels
            case "option.enabled" -> fmt = uk ? "увімк" : "on";
            case "option.disabled" -> fmt = uk ? "вимк" : "off";

            // An unknown key returns the key itself. When args are given, the key then goes
            // through String.format like any other pattern.
            default -> fmt = key; // fallback to the raw key
        }

        // Format if we have args
        if (args != null && args.length > 0) {
            // Locale.ROOT keeps numbers independent of the server's default locale, so
            // tr("bossbar.title", 15) gives "Combat: 15s". String.format ignores surplus args and
            // throws MissingFormatArgumentException when there are too few.
            return Objects.requireNonNull(String.format(Locale.ROOT, fmt, args));
        }
        // Without args the pattern is returned raw, so tr("chat.unknownFeature") gives "Unknown
        // feature: %s" with the placeholder left as is.
        return Objects.requireNonNull(fmt);
    }

    /** Convenience to return a Component literal. */
    public static MutableComponent trc(String key, Object... args) {
        // Builds a plain literal rather than a translatable component, so the client shows the
        // language chosen on the server whatever its own setting is.
        return Component.literal(Objects.requireNonNull(tr(key, args)));
    }
}
