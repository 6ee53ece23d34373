/*
 * Holds the mod's settings in one static instance and saves them to config/crystalcombatlog.json
 * as hand-built JSON. load() must run first. It parses the file key by key with plain string
 * searches, and each key falls back to its default; when no file exists it writes a default one
 * instead. Every mutator (toggle, changeCombatTimeSeconds) changes the shared instance and then
 * calls save(), so the file follows the last change. The getters read whatever instance load()
 * last installed.
 */
package crystal.combatlog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Простий JSON-конфіг без Gson. */
public class CombatConfig {
    private static final Path CONFIG_PATH = Paths.get("config", "crystalcombatlog.json");
    /**
     * Starts as a default instance, so the getters work even before load(). load() replaces this
     * object rather than editing it.
     */
    private static CombatConfig INSTANCE = new CombatConfig();

    /* ---- опції ---- */
    public boolean bosBarVmiknutyj       = true; // Ввімкнути bossbar
    public boolean blokuvanyPerlyn       = true; // Заблокувати перли / чорус
    public boolean blokuvanyPolit        = true; // Заблокувати феєрверки
    public boolean blokuvannyTryzubci    = true; // Заблокувати Riptide
    public boolean pryminytyUsvitlennya  = true; // Підсвічування
    public boolean translyacijaUteczi    = true; // Повідомлення «втік з бою»

    /** Мова інтерфейсу: "uk" або "en". */
    public String mova = "en";

    /** Тривалість комбет-статусу (в секундах). */
    public int combatTimeSeconds = 20;

    public static CombatConfig get() {
        return INSTANCE;
    }

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String s = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
                // The new instance is filled completely before it is assigned, so readers never
                // see a half-parsed config. Any key missing from the file keeps the default passed
                // to its parser.
                CombatConfig c = new CombatConfig();
                c.bosBarVmiknutyj      = parseBoolean(s, "bosBarVmiknutyj",      true);
                c.blokuvanyPerlyn      = parseBoolean(s, "blokuvanyPerlyn",      true);
                c.blokuvanyPolit       = parseBoolean(s, "blokuvanyPolit",       true);
                c.blokuvannyTryzubci   = parseBoolean(s, "blokuvannyTryzubci",   true);
                c.pryminytyUsvitlennya = parseBoolean(s, "pryminytyUsvitlennya", true);
                c.translyacijaUteczi   = parseBoolean(s, "translyacijaUteczi",   true);
                c.mova                 = parseString(s, "mova", "en");
                c.combatTimeSeconds    = parseInt(s, "combatTimeSeconds", 20);
                INSTANCE = c;
            } else {
                // When there is no file yet, the current INSTANCE (defaults on first start) is
                // written out, so there is a file to edit.
                save(); // створити дефолтний конфіг
            }
        } catch (IOException ignored) {
            // A read failure drops any values loaded earlier and falls back to defaults.
            INSTANCE = new CombatConfig(); // дефолти
        }
    }

    public static void save() {
        try {
            // The config folder is created first because Files.writeString does not create parent
            // directories. Write errors are swallowed, so a failed save leaves no trace.
            if (!Files.exists(CONFIG_PATH.getParent())) {
                Files.createDirectories(CONFIG_PATH.getParent());
            }
            // The key names written here must match the ones load() searches for. The last entry
            // has no trailing comma, so parseInt ends its slice at the closing brace.
            String json = "{\n" +
                    "  \"bosBarVmiknutyj\": "  + INSTANCE.bosBarVmiknutyj       + ",\n" +
                    "  \"blokuvanyPerlyn\": "  + INSTANCE.blokuvanyPerlyn       + ",\n" +
                    "  \"blokuvanyPolit\": "   + INSTANCE.blokuvanyPolit        + ",\n" +
                    "  \"blokuvannyTryzubci\": " + INSTANCE.blokuvannyTryzubci + ",\n" +
                    "  \"pryminytyUsvitlennya\": " + INSTANCE.pryminytyUsvitlennya + ",\n" +
                    "  \"translyacijaUteczi\": "  + INSTANCE.translyacijaUteczi  + ",\n" +
                    "  \"mova\": \""           + INSTANCE.mova + "\",\n" +
                    "  \"combatTimeSeconds\": " + INSTANCE.combatTimeSeconds + "\n" +
                    "}\n";
            Files.writeString(CONFIG_PATH, json, StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    /**
     * Flips one option by its key, saves, and returns getBoolean(key). For "mova" and
     * "combatTimeSeconds" that result is false, because getBoolean only knows the six boolean
     * keys. Unknown keys throw IllegalArgumentException before anything is saved.
     */
    public static boolean toggle(String key) {
        switch (key) {
            case "bosBarVmiknutyj"      -> INSTANCE.bosBarVmiknutyj       = !INSTANCE.bosBarVmiknutyj;
            case "blokuvanyPerlyn"      -> INSTANCE.blokuvanyPerlyn       = !INSTANCE.blokuvanyPerlyn;
            case "blokuvanyPolit"       -> INSTANCE.blokuvanyPolit        = !INSTANCE.blokuvanyPolit;
            case "blokuvannyTryzubci"   -> INSTANCE.blokuvannyTryzubci   = !INSTANCE.blokuvannyTryzubci;
            case "pryminytyUsvitlennya" -> INSTANCE.pryminytyUsvitlennya = !INSTANCE.pryminytyUsvitlennya;
            case "translyacijaUteczi"   -> INSTANCE.translyacijaUteczi   = !INSTANCE.translyacijaUteczi;
            // Any stored value other than "uk" (ignoring case) becomes "uk", so both "en" and an
            // unexpected value switch to "uk".
            case "mova"                 -> INSTANCE.mova = INSTANCE.mova.equalsIgnoreCase("uk") ? "en" : "uk";
            // Дозволяємо "тригер", значення зміниться через changeCombatTimeSeconds(...)
            case "combatTimeSeconds"    -> { }
            default -> throw new IllegalArgumentException("Невідома функція: " + key);
        }
        save();
        return getBoolean(key);
    }

    public static int getCombatTimeSeconds() {
        return INSTANCE.combatTimeSeconds;
    }

    public static int changeCombatTimeSeconds(int delta) {
        // The sum is done in long so that a huge delta cannot wrap, then clamped to 5..600. For
        // example, 20 + (-30) gives 5, 598 + 5 gives 600, and Integer.MAX_VALUE still lands on
        // 600. Values read by load() are not clamped.
        INSTANCE.combatTimeSeconds = (int) Math.max(5, Math.min(600, (long) INSTANCE.combatTimeSeconds + delta));
        save();
        return INSTANCE.combatTimeSeconds;
    }

    /* helper: одержати бул значення */
    public static boolean getBoolean(String key) {
        // Unknown keys read as false rather than throwing, so a menu line built for them shows as
        // disabled.
        return switch (key) {
            case "bosBarVmiknutyj"      -> INSTANCE.bosBarVmiknutyj;
            case "blokuvanyPerlyn"      -> INSTANCE.blokuvanyPerlyn;
            case "blokuvanyPolit"       -> INSTANCE.blokuvanyPolit;
            case "blokuvannyTryzubci"   -> INSTANCE.blokuvannyTryzubci;
            case "pryminytyUsvitlennya" -> INSTANCE.pryminytyUsvitlennya;
            case "translyacijaUteczi"   -> INSTANCE.translyacijaUteczi;
            default -> false;
        };
    }

    /** Повертає поточну мову ("uk" або "en"). */
    public static String getLanguage() {
        return INSTANCE.mova;
    }

    /* --- private util --- */
    private static boolean parseBoolean(String json, String key, boolean def) {
        // Finds the first quoted occurrence of the key, then takes the text after the next colon
        // up to the next comma, else the closing brace, else the end of the text. For
        // "blokuvanyPolit": false, that slice is " false".
        String lookup = "\"" + key + "\"";
        int i = json.indexOf(lookup);
        if (i < 0) return def;
        int colon = json.indexOf(':', i);
        if (colon < 0) return def;
        int end = json.indexOf(',', colon);
        if (end < 0) end = json.indexOf('}', colon);
        if (end < 0) end = json.length();
        String val = json.substring(colon + 1, end).trim();
        // Quotes and whitespace are removed, so a quoted "true" also parses. Anything other than
        // true (in any case) gives false, and only an empty value gives the default.
        val = val.replaceAll("[\\\"\\s]", "");
        return val.isEmpty() ? def : Boolean.parseBoolean(val);
    }

    private static String parseString(String json, String key, String def) {
        String lookup = "\"" + key + "\"";
        int i = json.indexOf(lookup);
        if (i < 0) return def;
        int colon = json.indexOf(':', i);
        if (colon < 0) return def;
        int end = json.indexOf(',', colon);
        if (end < 0) end = json.indexOf('}', colon);
        if (end < 0) end = json.length();
        String val = json.substring(colon + 1, end).trim();
        // Surrounding quotes are stripped only when both are present, so a quoted "uk" becomes uk.
        if (val.startsWith("\"") && val.endsWith("\"")) {
            val = val.substring(1, val.length() - 1);
        }
        val = val.trim();
        return val.isEmpty() ? def : val;
    }

    private static int parseInt(String json, String key, int def) {
        String lookup = "\"" + key + "\"";
        int i = json.indexOf(lookup);
        if (i < 0) return def;
        int colon = json.indexOf(':', i);
        if (colon < 0) return def;
        int end = json.indexOf(',', colon);
        if (end < 0) end = json.indexOf('}', colon);
        if (end < 0) end = json.length();
        // For the last entry, "combatTimeSeconds": 20, there is no comma, so the slice ends at the
        // closing brace and reads 20. Text that is not a whole int, such as 20.5, falls back to
        // the default.
        String val = json.substring(colon + 1, end).trim();
        val = val.replaceAll("[\\\"\\s]", "");
        try {
            return Integer.parseInt(val);
        } catch (Exception ignored) {
            return def;
        }
    }
}
