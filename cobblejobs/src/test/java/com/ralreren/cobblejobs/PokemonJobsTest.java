/*
 * Drives the game console as the player Ash holding one job, and checks its printed lines for
 * Pokémon pay, job skill effects, XP shared with sent-out Pokémon and the level-50 permission tag.
 * Each test opens a new game directory with GameConsole.newGameDir and joins through join. It
 * calls unlockAll for the job only after the unpaid or unskilled checks, so both states are seen
 * in one console. Effects given a chance of 1.0 with setEffect are written before the console
 * opens. Other chance effects are found by repeating an action many times and searching all the
 * output at once.
 */
package com.ralreren.cobblejobs;

import static com.ralreren.cobblejobs.GameConsole.ANGLER;
import static com.ralreren.cobblejobs.GameConsole.BREEDER;
import static com.ralreren.cobblejobs.GameConsole.CATCHER;
import static com.ralreren.cobblejobs.GameConsole.HUNTER;
import static com.ralreren.cobblejobs.GameConsole.LUMBERJACK;
import static com.ralreren.cobblejobs.GameConsole.MINER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs paid for Pokémon, their skill effects and the level-50 LuckPerms tag, through the console. */
class PokemonJobsTest {
    /**
     * Always joins the player Ash. Extra options are handed on unchanged, as with the "--without",
     * "luckperms" pair in the level-fifty test.
     */
    private static GameConsole join(Path dir, String job, String... options) throws Exception {
        return GameConsole.joined(dir, "Ash", job, options);
    }

    /**
     * Runs the same lines the given number of times and joins each run's output with a newline, so
     * a chance effect only has to show up once in the whole string.
     */
    private static String repeat(GameConsole game, int times, String... lines) throws Exception {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < times; i++) all.append(game.text(lines)).append('\n');
        return all.toString();
    }

    @Test
    void captureIsPaidBySpeciesAndLabelAndMasterBallerReturnsTheBall() throws Exception {
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = join(dir, CATCHER)) {
            // A plain capture pays exactly 3.00 pokegold.
            assertTrue(game.text("Ash capture pikachu").contains("[economy] Ash +3.00 pokegold"));
            // Only the start of the action-bar amount is matched, so any payout printed beginning
            // with +4 passes.
            assertTrue(game.text("Ash capture mewtwo legendary master_ball").contains("[actionbar Ash] §a+4"));
            // Skills are unlocked only after the two paid captures, so those captures show the pay
            // without any skill effect.
            game.unlockAll(dir, "Ash", "catcher");
            String captures = repeat(game, 150, "Ash capture rattata");
            // The ball return is a chance effect; 150 captures of the same species are expected to
            // trigger it at least once.
            assertTrue(captures.contains("[chat Ash] §a🎯 Master Baller! Your Pokéball was recovered."), "no ball back in 150 captures");
        }
    }

    @Test
    void hatchIsPaidToTheBreederAndBreederSkillsChangeThePokemon() throws Exception {
        Path dir = GameConsole.newGameDir();
        // The config with shinyRate 1.5 is on disk before the console opens; Cobblemon.loadConfig
        // reads this relative path only when the file exists.
        Files.createDirectories(dir.resolve("config/cobblemon"));
        Files.writeString(dir.resolve("config/cobblemon/main.json"), "{\"shinyRate\": 1.5}");
        try (GameConsole game = join(dir, BREEDER)) {
            String hatched = game.text("Ash hatch riolu");
            // Before any skill, a hatched riolu is paid and comes out not shiny.
            assertTrue(hatched.contains("[economy] Ash +") && hatched.contains("[pokemon] cobblemon:riolu shiny=false"), hatched);
            game.unlockAll(dir, "Ash", "breeder");
            String hatches = repeat(game, 100, "Ash hatch eevee");
            // Each of the three breeder effects only has to appear once somewhere in the 100 eevee
            // hatches.
            assertTrue(hatches.contains("Your Breeder skills unlocked the Pokémon's Hidden Potential!") && hatches.contains("ability=hidden"));
            assertTrue(hatches.contains("Genetic Engineering successful! A random IV was maxed to 31!"));
            assertTrue(hatches.contains("🌟 Your Shiny Charm worked its magic!") && hatches.contains("shiny=true"));
        }
    }

    @Test
    void catchBonusAndQuickDrawRaiseTheCatchRateForACatcherOnly() throws Exception {
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = join(dir, CATCHER)) {
            // Brock joins with no job, so his throw gives the baseline rate. The eevee is entity
            // #1 because it is the first thing spawned.
            game.run("join Brock", "spawn pokemon eevee 3 64 3");
            game.unlockAll(dir, "Ash", "catcher");
            // Ash's 12.50 is 1.25 times Brock's 10.00. The second argument 3 gives 18.75, which is
            // 1.5 times 12.50, while 4 gives back 12.50.
            assertTrue(game.text("Ash throw #1").contains("[catchrate] #1 12.50"));
            assertTrue(game.text("Ash throw #1 3").contains("[catchrate] #1 18.75"));
            assertTrue(game.text("Ash throw #1 4").contains("[catchrate] #1 12.50"));
            assertTrue(game.text("Brock throw #1 0").contains("[catchrate] #1 10.00"));
        }
    }

    @Test
    void safariMasterCanTurnANearbyWildSpawnShiny() throws Exception {
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = join(dir, CATCHER)) {
            game.unlockAll(dir, "Ash", "catcher");
            // 30000 spawn lines in one text call give the rare nearby-shiny effect enough tries.
            // The message must name the spawn's coordinates exactly.
            String[] spawns = new String[30000];
            java.util.Arrays.fill(spawns, "spawn pokemon pidgey 10 64 10");
            String text = game.text(spawns);
            assertTrue(text.contains("§6§l✨ Safari Master's luck! §eA wild §6Pidgey §enearby has turned shiny! §7[10, 64, 10]"));
            assertTrue(text.contains("cobblemon:pidgey shiny=true"));
        }
    }

    @Test
    void fishingPaysAnglersAndAnglerSkillsActOnTheCatch() throws Exception {
        Path dir = GameConsole.newGameDir();
        // With all three angler effects at 1.0, each of them is expected on the single skilled
        // reel further down.
        for (String type : new String[]{"rarity_bonus", "shiny_bonus", "iv_boost"}) GameConsole.setEffect(dir, "angler", type, 1.0);
        try (GameConsole game = join(dir, ANGLER)) {
            // Misty joins without a job, so her casts must stay unpaid and untouched by Ash's
            // skills.
            game.run("join Misty");
            assertTrue(game.text("Ash cast", "Ash reel item cod").contains("[economy] Ash +"));
            assertTrue(game.text("Ash cast", "Ash reel pokemon magikarp").contains("[economy] Ash +"));
            assertFalse(game.text("Misty cast", "Misty reel item cod").contains("[economy]"));
            // Without skills, hooking ten ticks after the cast reports wait=89 travel=29. The
            // skilled hook below must not show wait=89.
            assertTrue(game.text("Ash cast", "tick 10", "Ash hook").contains("[hook] wait=89 travel=29"));

            game.unlockAll(dir, "Ash", "angler");
            String hooked = game.text("Ash cast", "tick 10", "Ash hook");
            assertFalse(hooked.contains("wait=89"), hooked);
            String fished = game.text("Ash reel pokemon magikarp");
            assertTrue(fished.contains("[fishing] tier 5") && fished.contains("🌊 Abyssal Lure!"), fished);
            assertTrue(fished.contains("Your Sparkling Lure hooked a shiny Magikarp!") && fished.contains("shiny=true"), fished);
            assertTrue(fished.contains("Lucky Hook!"), fished);
            assertFalse(game.text("Misty cast", "Misty reel pokemon magikarp").contains("[fishing] tier 5"));
        }
    }

    @Test
    void sentOutPokemonShareJobXpAndATypeMatchAddsItsBonus() throws Exception {
        Path dir = GameConsole.newGameDir();
        GameConsole.setEffect(dir, "lumberjack", "sylvan_bond", 1.0);
        try (GameConsole game = join(dir, LUMBERJACK)) {
            game.unlockAll(dir, "Ash", "lumberjack");
            // The sent-out oddish is entity #1; its types grass and poison are given as a comma
            // list.
            game.run("Ash sendout oddish grass,poison");
            String chop = game.text("block 0 64 0 oak_log", "Ash break 0 64 0");
            // (?s) lets .* cross line breaks, so the oddish's line with xp=2 may sit anywhere in
            // the chop output.
            assertTrue(chop.matches("(?s).*\\[pokemon] #1 cobblemon:oddish .* xp=2.*"), chop);
            // The ✦ mark is expected when a grass Pokémon shares the lumberjack's chop. It is
            // absent for the hunter's normal and flying pidgey below.
            assertTrue(chop.contains(" §a✦"), chop);
        }
        Path hunterDir = GameConsole.newGameDir();
        try (GameConsole game = join(hunterDir, HUNTER)) {
            game.unlockAll(hunterDir, "Ash", "hunter");
            // The pidgey sent out first is #1, so the warden spawned after it is #2.
            game.run("Ash sendout pidgey normal,flying", "spawn warden 3 64 3");
            String kill = game.text("Ash kill #2");
            // xp=[1-9] only asks that the shared XP begins with a nonzero digit.
            assertTrue(kill.matches("(?s).*\\[pokemon] #1 cobblemon:pidgey .* xp=[1-9].*"), kill);
            assertFalse(kill.contains("✦"), kill);
        }
    }

    @Test
    void levelFiftyGrantsTheJobTagAndJoiningGrantsAMissingOne() throws Exception {
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = join(dir, MINER)) {
            // The added XP is expected to leave Ash below level 50, so the break that follows
            // prints the level-50 and mastery messages.
            game.run("/cobblejobs addxp Ash miner 1999978");
            String mastered = game.text("block 0 64 0 diamond_ore", "Ash break 0 64 0");
            assertTrue(mastered.contains("§6§l✦ LEVEL UP! §eMiner is now level 50!"), mastered);
            assertTrue(mastered.contains("§6§l★ JOB MASTERED! §eYou unlocked the §6[Miner] §echat tag!"), mastered);
            assertTrue(game.text("perms Ash").contains("[perms] Ash cosmetictags.tag.miner"));
        }
        // Removing the LuckPerms user file and reopening the same directory checks that a plain
        // join grants the missing miner tag again.
        Files.delete(dir.resolve("luckperms/users.json"));
        try (GameConsole game = new GameConsole(dir)) {
            game.run("join Ash");
            assertTrue(game.text("perms Ash").contains("[perms] Ash cosmetictags.tag.miner"));
        }
        Path without = GameConsole.newGameDir();
        // With LuckPerms left out, level 50 is still reached, but no mastery message follows.
        try (GameConsole game = join(without, MINER, "--without", "luckperms")) {
            game.run("/cobblejobs addxp Ash miner 1999978", "join Brock");
            String mastered = game.text("block 0 64 0 diamond_ore", "Ash break 0 64 0");
            assertTrue(mastered.contains("is now level 50!") && !mastered.contains("JOB MASTERED"), mastered);
        }
        String log = Files.readString(without.resolve("log.txt"));
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // every occurrence. The skip notice must be logged exactly once, although both Ash and
        // Brock joined and Ash reached level 50.
        assertEquals(1, log.split("LuckPerms not detected; skipping permission-based job tag sync.", -1).length - 1, log);
    }
}
