/*
 * Edge-case tests for config loading, the limits on combat duration, language choice, retagging,
 * death and switched-off options, using JobsTest's run, count and uses helpers and its CONFIG
 * path, with the config cleared before each test.
 */
package crystal.combatlog;

import static crystal.combatlog.JobsTest.CONFIG;
import static crystal.combatlog.JobsTest.count;
import static crystal.combatlog.JobsTest.run;
import static crystal.combatlog.JobsTest.uses;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through the stand-in server as in JobsTest. */
class RulesTest {
    @BeforeEach
    void freshConfig() throws Exception {
        JobsTest.clearConfig();
    }

    @Test
    void malformedValuesFallBackToTheirDefaults() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Missing value, quoted TRUE, blank language, text for a number and no closing brace: each
        // check below expects the default, so the loader must cope with all of these.
        Files.writeString(CONFIG, "{\"bosBarVmiknutyj\": , \"blokuvanyPolit\": \"TRUE\", \"mova\": \"\", \"combatTimeSeconds\": \"abc\"");
        String out = run("join A", "op A", "cmd A combatlog");
        assertTrue(out.contains("[A]   Combat duration: [ 20s ]"));
        assertTrue(out.contains("[A]   Combat boss bar: [ ✔ ON ]"));
        assertTrue(out.contains("[A]   Block flight / fireworks: [ ✔ ON ]"));
        assertTrue(out.contains("[A]   Language: [ EN ]"));
    }

    @Test
    void durationIsClampedTo5And600() throws Exception {
        // time adds to the duration before clamping: 20 - 100 = -80 becomes 5, then 5 + 1000 =
        // 1005 becomes 600, which is also saved.
        String out = run("/combatlog time -100", "/combatlog time 1000");
        assertTrue(out.contains("[console] Combat duration: 5s"));
        assertTrue(out.contains("[console] Combat duration: 600s"));
        assertTrue(Files.readString(CONFIG).contains("\"combatTimeSeconds\": 600"));
    }

    @Test
    void ukrainianIsChosenInAnyCaseAndTheSpecialNameInAnyCaseToo() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"mova\": \"UK\"}");
        // UK in capitals still picks Ukrainian, and the special quit line appears for the player
        // name written in capitals, so both checks ignore case.
        String out = run("join NIMBUS204", "join B", "attack B NIMBUS204", "quit NIMBUS204");
        assertTrue(out.contains("[all] NIMBUS204 виконав епічний відступ — повага!"));

        // Read by the next run: a language it does not support, such as de, falls back to English.
        Files.writeString(CONFIG, "{\"mova\": \"de\"}");
        assertTrue(run("join A", "join B", "attack A B").contains("[A] You are in combat!"));
    }

    @Test
    void retagResetsTheCountdownAndTheDeadLoseTheTagSilently() throws Exception {
        // Attack, 40 ticks, attack again, 20 ticks: a 19s bar appears once after each attack, two
        // in all, so the second hit restarts the 20 seconds instead of going on to 17s.
        String out = run("join A", "join B", "attack A B", "tick 40", "attack A B", "tick 20", "hurt B 30", "tick");
        assertEquals(2, count(out, "[A] bossbar: Combat: 19s"));
        assertEquals(1, count(out, "[A] You are in combat!"));
        // After hurt B 30, the next tick clears B's bar and glow as the final output, and no
        // no-longer notice is sent.
        assertTrue(out.endsWith("[B] bossbar removed\n[B] effect removed: glowing\n"));
        assertFalse(out.contains("[B] You are no longer in combat!"));
    }

    @Test
    void optionsOffLiftTheirBlocks() throws Exception {
        // Every option except the boss bar and the language is switched off before anyone joins.
        String out = run("/combatlog toggle blokuvanyPerlyn", "/combatlog toggle blokuvanyPolit", "/combatlog toggle blokuvannyTryzubci",
                "/combatlog toggle pryminytyUsvitlennya", "/combatlog toggle translyacijaUteczi",
                "join A", "join B", "attack A B", "hold A ender_pearl", "use A", "use A", "useon A",
                "glide A on", "hold A firework_rocket", "use A", "hold A trident 3", "use A", "useon A", "quit A");
        // Six results for the four use and two useon lines, all PASS with the blocks off.
        assertEquals(List.of("PASS", "PASS", "PASS", "PASS", "PASS", "PASS"), uses(out, "A"));
        assertFalse(out.contains("glowing"));
        assertFalse(out.contains("[all]"));
        // With the broadcast off, quitting while tagged still kills A; only the message is gone.
        assertTrue(out.contains("[A] killed"));
    }
}
