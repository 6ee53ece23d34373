/*
 * End-to-end tests of the combat-log mod: each test joins console-style lines such as "join A" or
 * "attack A B" into one newline-separated script, hands it to Launcher.run, and asserts on the
 * captured output, where every line starts with its recipient in brackets, "[all]" for broadcasts
 * or "[console]". The config file at CONFIG persists from one run to the next, so it is deleted
 * before each test; a test that writes the file first, or calls run twice, sees those settings
 * carried into the later run. RulesTest imports run, count, uses, clearConfig and CONFIG, so both
 * classes share these helpers.
 */
package crystal.combatlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** One test a job: each boots the stand-in server (mixins applied, fresh class loader) and feeds it console lines. */
class JobsTest {
    /**
     * Relative path, resolved against the working directory, which clearConfig requires to lie
     * under target.
     */
    static final Path CONFIG = Path.of("config", "crystalcombatlog.json");

    /** Runs from target/test-server (see pom.xml), so the config file stays under target/. */
    @BeforeEach
    void freshConfig() throws Exception {
        clearConfig();
    }

    static void clearConfig() throws Exception {
        // Guard before the delete: if the tests ran from the project root, this fails the test
        // instead of removing a config file there.
        assertTrue(new File("").getAbsolutePath().contains("target"));
        // deleteIfExists, so the first test, with no file yet, does not fail.
        Files.deleteIfExists(CONFIG);
    }

    static String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream autoflushes and encodes UTF-8, matching the decode below, so the ⚔ and
        // Cyrillic text in assertions compare exactly.
        Launcher.run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static int count(String out, String text) {
        // Split with limit -1 keeps trailing empty pieces, so pieces minus one equals the
        // occurrences even at the very end: "xAyA" split on "A" gives x, y and an empty string, 3
        // - 1 = 2, where the default limit drops the last piece and counts 1. Pattern.quote makes
        // brackets and "!" literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** What the player's uses returned, in order. */
    static List<String> uses(String out, String name) {
        // The prefix "[A] use" also matches the lines for useon, so results of use and useon come
        // back together in output order; each entry is the text after the first ": ", such as PASS
        // or FAIL.
        return out.lines().filter(l -> l.startsWith("[" + name + "] use")).map(l -> l.substring(l.indexOf(": ") + 2)).toList();
    }

    @Test
    void startRunsBothEntryPointsAndWritesDefaultConfig() throws Exception {
        String out = run("join Alice", "join Bob", "op Alice", "attack Alice Bob", "tick 20", "cmd Alice combatlog");
        // One of 20 seconds gone after 20 ticks leaves 19s, and 19 / 20 = 0.95 is the fill shown.
        assertTrue(out.contains("[Bob] bossbar: Combat: 19s (0.95)"));
        assertTrue(out.contains("[Alice] === ⚔ Crystal Combat Log ⚔ ==="));
        // Compares the whole file text, so key order, the two-space indent and the trailing
        // newline all matter.
        assertEquals("{\n  \"bosBarVmiknutyj\": true,\n  \"blokuvanyPerlyn\": true,\n  \"blokuvanyPolit\": true,\n"
                + "  \"blokuvannyTryzubci\": true,\n  \"pryminytyUsvitlennya\": true,\n  \"translyacijaUteczi\": true,\n"
                + "  \"mova\": \"en\",\n  \"combatTimeSeconds\": 20\n}\n", Files.readString(CONFIG));
    }

    @Test
    void pvpDamageTagsBothOnceAndOtherDamageNobody() throws Exception {
        String out = run("join A", "join B", "join C", "join D", "join E", "attack A B", "attack A B", "shoot C D", "hurt E 3");
        for (String name : List.of("A", "B", "C", "D")) {
            // Exactly one notice each although A hit B twice, so a hit while already tagged sends
            // no second notice.
            assertEquals(1, count(out, "[" + name + "] You are in combat!"), name);
            assertTrue(out.contains("[" + name + "] bossbar shown: Combat: 20s (RED)"), name);
            // 400 ticks of glow is the 20-second default at 20 ticks a second.
            assertTrue(out.contains("[" + name + "] effect added: glowing for 400 ticks"), name);
        }
        // No line is addressed to E at all, so damage that is not from a player tagged nobody.
        assertFalse(out.contains("[E]"));
    }

    @Test
    void countdownEndsTheTag() throws Exception {
        // tick 20 plus tick 379 is 399 ticks, one short of the 400 that 20 seconds take; the bar
        // then reads 1s, and 1 / 20 = 0.05.
        String out = run("join A", "join B", "attack A B", "tick 20", "tick 379", "use A", "tick");
        assertTrue(out.contains("[A] bossbar: Combat: 19s (0.95)"));
        assertTrue(out.contains("[A] bossbar: Combat: 1s (0.05)"));
        // use A is a marker printed between tick 399 and tick 400: "no longer" must not appear
        // before it, and the final single tick must end the tag with bar, glow and notice in this
        // order.
        String end = out.substring(out.indexOf("[A] use: PASS"));
        assertFalse(out.substring(0, out.indexOf("[A] use: PASS")).contains("no longer"));
        assertTrue(end.contains("[A] bossbar removed\n[A] effect removed: glowing\n[A] You are no longer in combat!"));

        // A second run in the same test: the console toggle turns the boss bar off before anyone
        // joins, and the countdown moves to the action bar with no bossbar line at all.
        String bar = run("/combatlog toggle bosBarVmiknutyj", "join A", "join B", "attack A B", "tick 20");
        assertTrue(bar.contains("[A] actionbar: Combat: 19s"));
        assertFalse(bar.contains("bossbar"));
    }

    @Test
    void escapeItemsAreBlockedWhileTagged() throws Exception {
        String out = run("join A", "join B", "hold A ender_pearl", "use A", "glide A on", "hold A firework_rocket", "use A",
                "attack A B", "hold A ender_pearl", "use A", "use A", "tick 100", "use A",
                "hold A firework_rocket", "use A", "glide A off", "use A",
                "hold A trident 1", "use A", "useon A", "hold A trident", "use A",
                "hold A chorus_fruit", "useon A", "use A", "useon A");
        // Thirteen results, one per use or useon line in order; the five FAILs match the 2 + 1 + 2
        // refusal messages counted below.
        assertEquals(List.of("PASS", "PASS", "PASS", "FAIL", "PASS", "FAIL", "PASS", "FAIL", "FAIL", "PASS", "PASS", "PASS", "FAIL"), uses(out, "A"));
        assertEquals(2, count(out, "[A] You cannot use this item while in combat!"));
        assertEquals(1, count(out, "[A] You cannot use fireworks while in combat!"));
        assertEquals(2, count(out, "[A] You cannot use tridents while in combat!"));
    }

    @Test
    void escapeCommandsAreRefusedWhileTagged() throws Exception {
        // op A comes first, so the error for tp before the attack shows the dispatcher does not
        // know tp, rather than the tag refusing it.
        String out = run("join A", "join B", "op A", "cmd A tp B", "attack A B",
                "cmd A tpa B", "cmd A Home", "cmd A WARP pvp", "cmd A spawn", "cmd A combatlog");
        // tpa, Home, WARP pvp and spawn make four refusals, so names in mixed case are refused
        // too, while combatlog still works.
        assertEquals(4, count(out, "[A] You cannot use this command while in combat!"));
        // Refused commands send only the combat message; the one unknown-command error is the tp
        // one, which the next line places before the tag.
        assertEquals(1, count(out, "[A] error: Unknown or incomplete command"));
        assertTrue(out.indexOf("[A] error:") < out.indexOf("[A] You are in combat!"));
        assertTrue(out.contains("[A] === ⚔ Crystal Combat Log ⚔ ==="));
    }

    @Test
    void quittingInCombatKillsAndBroadcasts() throws Exception {
        // B quits while tagged and C quits untagged, so the single broadcast and the single kill
        // both belong to B.
        String out = run("join A", "join B", "join C", "attack A B", "quit B", "quit C", "join B", "cmd B tp A");
        // Any of the four phrasings passes, so the check does not depend on which one is picked.
        assertTrue(Pattern.compile("\\[all] B (shamefully logged out|rage-quit|fled like a coward|pulled an awkward disconnect)")
                .matcher(out).find());
        assertEquals(1, count(out, "[all]"));
        assertTrue(out.contains("[B] killed"));
        assertFalse(out.contains("[C] killed"));
        assertTrue(out.contains("[B] error: Unknown or incomplete command"));
    }

    @Test
    void menuIsForOperatorPlayersOnly() throws Exception {
        // op alice in lower case still lets Alice open the menu; Bob, not an operator, gets the
        // same error as an unknown command, and the console, having no player, gets the
        // player-required error.
        String out = run("join Alice", "join Bob", "op alice", "cmd Alice combatlog", "cmd Bob combatlog", "/combatlog");
        // Compares every output line, so joins print nothing here and any extra line fails the
        // test; text in braces after a button is its click command and hover text.
        assertEquals(List.of(
                "[Alice] === ⚔ Crystal Combat Log ⚔ ===",
                "[Alice]   Combat duration: [ 20s ] [ -5 ]{/combatlog time -5} [ -1 ]{/combatlog time -1} [ +1 ]{/combatlog time 1} [ +5 ]{/combatlog time 5}",
                "[Alice]   Combat boss bar: [ ✔ ON ]{/combatlog toggle bosBarVmiknutyj}{hover: Click to toggle this feature}",
                "[Alice]   Block pearls and chorus fruit: [ ✔ ON ]{/combatlog toggle blokuvanyPerlyn}{hover: Click to toggle this feature}",
                "[Alice]   Block flight / fireworks: [ ✔ ON ]{/combatlog toggle blokuvanyPolit}{hover: Click to toggle this feature}",
                "[Alice]   Block tridents: [ ✔ ON ]{/combatlog toggle blokuvannyTryzubci}{hover: Click to toggle this feature}",
                "[Alice]   Apply glow: [ ✔ ON ]{/combatlog toggle pryminytyUsvitlennya}{hover: Click to toggle this feature}",
                "[Alice]   Combat log broadcast: [ ✔ ON ]{/combatlog toggle translyacijaUteczi}{hover: Click to toggle this feature}",
                "[Alice]   Language: [ EN ]{/combatlog toggle mova}{hover: Click to change the language}",
                "[Alice] Mod by Nimbus204",
                "[Alice] Use the buttons to instantly toggle settings.",
                "[Bob] error: Unknown or incomplete command",
                "[console] error: A player is required to run this command here"), out.lines().toList());
    }

    @Test
    void toggleFlipsSavesAndResendsTheMenu() throws Exception {
        // The tab line ends in a space, so the unfinished word is empty and all seven feature
        // names are offered, in the order the menu lists them.
        String out = run("join A", "op A", "cmd A combatlog toggle blokuvanyPolit", "cmd A combatlog toggle nope", "tab A combatlog toggle ");
        assertTrue(out.contains("[A]   Block flight / fireworks: [ ✘ OFF ]"));
        assertTrue(Files.readString(CONFIG).contains("\"blokuvanyPolit\": false"));
        // An unknown feature name comes back as a command error that names it, not as an
        // unknown-command error.
        assertTrue(out.contains("[A] error: Unknown feature: nope"));
        assertTrue(out.contains("[A] tab: bosBarVmiknutyj, blokuvanyPerlyn, blokuvanyPolit, blokuvannyTryzubci, pryminytyUsvitlennya, translyacijaUteczi, mova"));
    }

    @Test
    void timeChangesTheDurationOfNewTags() throws Exception {
        // time adds to the current duration rather than setting it: 20 + 7 gives 27, which the
        // reply, the resent menu, the saved file and B's new bar all show.
        String out = run("join A", "join B", "op A", "cmd A combatlog time 7", "attack A B");
        assertTrue(out.contains("[A] Combat duration: 27s\n[A] === ⚔ Crystal Combat Log ⚔ ===\n[A]   Combat duration: [ 27s ]"));
        assertTrue(Files.readString(CONFIG).contains("\"combatTimeSeconds\": 27"));
        assertTrue(out.contains("[B] bossbar shown: Combat: 27s (RED)"));
    }

    @Test
    void movaSwitchesEveryTextToUkrainian() throws Exception {
        // The default language is en, so one toggle of mova switches to Ukrainian; after 20 ticks
        // the bar shows 19с at 0.95, as in English.
        String out = run("join A", "join B", "op A", "cmd A combatlog toggle mova", "attack A B", "tick 20", "quit B");
        assertTrue(out.contains("[A] === ⚔ Кристальний Combat Log ⚔ ==="));
        assertTrue(out.contains("[A]   Мова: [ УК ]{/combatlog toggle mova}{hover: Клікніть, щоб змінити мову}"));
        assertTrue(out.contains("[A] Ви в бою! Не виходьте з гри!"));
        assertTrue(out.contains("[A] bossbar shown: Бій: 20с (RED)"));
        assertTrue(out.contains("[A] bossbar: Бій: 19с (0.95)"));
        // Only the ending of the quit broadcast is matched, so any Ukrainian phrasing ending in
        // бою! passes.
        assertTrue(Pattern.compile("\\[all] B .+ бою!").matcher(out).find());
    }

    @Test
    void partialConfigLoadsAndSettingsSurviveARestart() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"combatTimeSeconds\": 42}");
        // This run only toggles from the console and saves; the next run must read back both the
        // hand-written 42 and the new OFF, with keys absent from the file at their defaults.
        run("/combatlog toggle blokuvanyPerlyn");
        String out = run("join A", "op A", "cmd A combatlog");
        assertTrue(out.contains("[A]   Combat duration: [ 42s ]"));
        assertTrue(out.contains("[A]   Block pearls and chorus fruit: [ ✘ OFF ]"));
        assertTrue(out.contains("[A]   Combat boss bar: [ ✔ ON ]"));
        assertTrue(out.contains("[A]   Language: [ EN ]"));
    }
}
