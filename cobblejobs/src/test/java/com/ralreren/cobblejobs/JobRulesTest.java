/*
 * Exercises JobManager, PlayerDataManager and SkillTreeManager directly on files under
 * config/cobblejobs in the working directory, with no game process. Before each test the jobs
 * directory is emptied and refilled with a catcher job and a lumberjack job, and then the skill
 * tree state is reloaded. Players are random UUIDs, so progress left behind by other tests cannot
 * match them. The tests cover which payout entry wins, how XP turns into levels and skill points
 * up to level 50, the order of the unlock checks, how effects add up, and what happens to saved
 * unlocks that are renamed or unreadable.
 */
package com.ralreren.cobblejobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Payout lookup, levelling and skill unlocks, run on job files in the test game directory. */
class JobRulesTest {
    /**
     * The path is relative, so it resolves in the working directory, the same place ConfigManager
     * reads config.json from.
     */
    static final Path DIR = Path.of("config", "cobblejobs");

    /** Replaces the job files with the given ones (id, json, id, json, ...) and loads them. */
    static void jobs(String... idsAndJson) throws IOException {
        // The directory is created first, as Files.list throws when it is absent on a first run.
        Files.createDirectories(DIR.resolve("jobs"));
        // Old files are deleted so that jobs written by other tests, such as the three in
        // MarketRulesTest, are not loaded alongside these.
        try (Stream<Path> old = Files.list(DIR.resolve("jobs"))) {
            for (Path f : (Iterable<Path>) old::iterator) Files.delete(f);
        }
        // Arguments come in id, json pairs; an odd count makes the last id read past the end of
        // the array.
        for (int i = 0; i < idsAndJson.length; i += 2) Files.writeString(DIR.resolve("jobs/" + idsAndJson[i] + ".json"), idsAndJson[i + 1]);
        // The jobs are loaded only after all files are written, so the new set replaces whatever
        // was loaded before.
        JobManager.loadAllJobs();
    }

    @BeforeEach
    void load() throws IOException {
        // Catcher pays by exact target, by the #legendary label and by a bare-number default. Its
        // tree has one chain with no level gate and one chain gated by level 3 and cost 2.
        // Lumberjack's only skill carries no cost or level.
        jobs("catcher", """
                {"actions": {"pokemon_capture": {"payouts": {
                  "cobblemon:mew": {"money": 50, "xp": 40}, "#legendary": {"money": 30, "xp": 20}, "default": 2.5}}},
                 "skill_tree": {
                  "aim": {"cost": 1, "required_level": 1, "effect": {"type": "catch_bonus", "value": 0.1}},
                  "more_aim": {"cost": 1, "required_level": 1, "requires": ["aim"], "effect": {"type": "catch_bonus", "value": 0.15}},
                  "bounty": {"cost": 2, "required_level": 3, "effect": {"type": "money_multiplier", "value": 1.1}},
                  "bounty2": {"cost": 1, "required_level": 1, "requires": ["bounty"], "effect": {"type": "money_multiplier", "value": 1.2}}}}""",
             "lumberjack", """
                {"actions": {"break_block": {"payouts": {"minecraft:oak_log": {"money": 1, "xp": 2}}}},
                 "skill_tree": {"apricorn_forager": {"effect": {"type": "apricorn_forager", "value": 0.1}}}}""");
        // The skill tree state is reinitialised after the jobs load, so saved unlocks are read
        // against this tree.
        SkillTreeManager.init();
    }

    @Test
    void payoutLookupPrefersTheTargetThenALabelThenTheDefault() {
        // Mew is listed by name and also carries the label, and the named entry wins.
        JobManager.PayoutResult direct = JobManager.getPayoutForAction("pokemon_capture", "cobblemon:mew", Set.of("#legendary"));
        assertEquals(50.0, direct.baseAmount);
        assertEquals(40, direct.xp);
        assertEquals(30.0, JobManager.getPayoutForAction("pokemon_capture", "cobblemon:lugia", Set.of("#legendary")).baseAmount);
        // No label set is given, so the bare default applies: 2.5 money and 0 XP, credited to
        // catcher.
        JobManager.PayoutResult fallback = JobManager.getPayoutForAction("pokemon_capture", "cobblemon:rattata");
        assertEquals("catcher", fallback.jobId);
        assertEquals(2.5, fallback.baseAmount);
        assertEquals(0, fallback.xp);
        // No job lists stone and lumberjack has no default, so the lookup returns null.
        assertNull(JobManager.getPayoutForAction("break_block", "minecraft:stone"));
    }

    @Test
    void xpCarriesOverLevelsAndStopsAtFifty() {
        UUID player = UUID.randomUUID();
        // Of the 400 XP, level 2 costs 150 and level 3 costs 176, 326 in all. That leaves 74,
        // short of the 206 needed for level 4, and the two levels give two skill points.
        assertEquals(2, PlayerDataManager.addXp(player, "catcher", 400));
        PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(player, "catcher");
        assertEquals(3, progress.level);
        assertEquals(74, progress.xp);
        assertEquals(2, progress.skillPoints);
        assertEquals(0, PlayerDataManager.addXp(player, "catcher", 0));

        // From level 3 the huge grant yields 47 levels and stops at 50, with the excess dropped
        // and the XP within the level set to 0.
        assertEquals(47, PlayerDataManager.addXp(player, "catcher", 50_000_000));
        assertEquals(50, progress.level);
        assertEquals(0, progress.xp);
        assertEquals(0, PlayerDataManager.addXp(player, "catcher", 1000));
        // Index 2 of the snapshot array is the XP needed for the next level, which is 0 at the
        // cap.
        assertEquals(0, PlayerDataManager.getPlayerSnapshot(player).get("catcher")[2]);
    }

    @Test
    void unlockChecksSkillThenLevelThenPrerequisitesThenPointsAndEffectsCombine() {
        UUID player = UUID.randomUUID();
        // A fresh player is level 1 with 0 points. Each call fails one check later than the one
        // before, which pins the order: skill exists, then level, then prerequisites, then points.
        assertEquals(SkillTreeManager.UnlockResult.INVALID_SKILL, SkillTreeManager.tryUnlock(player, "catcher", "nope"));
        assertEquals(SkillTreeManager.UnlockResult.LEVEL_TOO_LOW, SkillTreeManager.tryUnlock(player, "catcher", "bounty"));
        assertEquals(SkillTreeManager.UnlockResult.MISSING_PREREQUISITE, SkillTreeManager.tryUnlock(player, "catcher", "more_aim"));
        assertEquals(SkillTreeManager.UnlockResult.NOT_ENOUGH_POINTS, SkillTreeManager.tryUnlock(player, "catcher", "aim"));

        // 773 XP is exactly levels 2 to 5 and gives 4 points, which the loop spends as 1 + 1 + 2.
        PlayerDataManager.addXp(player, "catcher", 150 + 176 + 206 + 241);
        for (String skill : new String[]{"aim", "more_aim", "bounty"}) {
            assertEquals(SkillTreeManager.UnlockResult.SUCCESS, SkillTreeManager.tryUnlock(player, "catcher", skill));
        }
        // With 0 points left, aim reports ALREADY_UNLOCKED rather than NOT_ENOUGH_POINTS.
        assertEquals(SkillTreeManager.UnlockResult.ALREADY_UNLOCKED, SkillTreeManager.tryUnlock(player, "catcher", "aim"));
        assertEquals(SkillTreeManager.UnlockResult.NOT_ENOUGH_POINTS, SkillTreeManager.tryUnlock(player, "catcher", "bounty2"));
        assertEquals(0, PlayerDataManager.getProgress(player, "catcher").skillPoints);
        // Effects of one type add up, 0.1 + 0.15 = 0.25. Bounty2 is still locked, so the money
        // multiplier is bounty's 1.1, and with no XP skill the XP multiplier stays 1.0.
        assertEquals(0.25, SkillTreeManager.getEffectValue(player, "catcher", "catch_bonus"), 1e-9);
        assertEquals(1.1, SkillTreeManager.getMoneyMultiplier(player, "catcher"), 1e-9);
        assertEquals(1.0, SkillTreeManager.getXpMultiplier(player, "catcher"), 1e-9);
    }

    @Test
    void savedUnlocksOfRenamedSkillsAreMigratedAndAnUnreadableFileIsKept() throws IOException {
        String player = UUID.randomUUID().toString();
        // Unlocks saved under the old id root_network should come back as apricorn_forager, and
        // the file is rewritten with the new id.
        Files.writeString(DIR.resolve("player_skills.json"), "{\"" + player + "\": {\"lumberjack\": [\"root_network\"]}}");
        SkillTreeManager.init();
        assertTrue(SkillTreeManager.hasSkill(UUID.fromString(player), "lumberjack", "apricorn_forager"));
        assertTrue(Files.readString(DIR.resolve("player_skills.json")).contains("apricorn_forager"));
        assertEquals(0.1, SkillTreeManager.getEffectValue(UUID.fromString(player), "lumberjack", "apricorn_forager"), 1e-9);

        // Deleting any older backup lets the assertion below see only this run's copy.
        Files.deleteIfExists(DIR.resolve("player_skills.json.bak"));
        // The trailing oops makes the file unparseable.
        Files.writeString(DIR.resolve("player_skills.json"), "{\"" + player + "\": {\"catcher\": [\"aim\"]}, oops");
        SkillTreeManager.init();
        UUID other = UUID.randomUUID();
        // 150 XP is exactly level 2 and gives one point, enough for aim. A successful unlock saves
        // the skills, and the backup must still hold the unreadable original.
        PlayerDataManager.addXp(other, "catcher", 150);
        assertEquals(SkillTreeManager.UnlockResult.SUCCESS, SkillTreeManager.tryUnlock(other, "catcher", "aim"));
        assertTrue(Files.readString(DIR.resolve("player_skills.json.bak")).contains("\"catcher\": [\"aim\"]}, oops"));
    }
}
