/*
 * Checks config loading, the market decay of job multipliers and the job-switch cooldown through
 * ConfigManager, EconomyManager and JobManager, using files in the working directory's
 * config/cobblejobs. Each test first swaps in three empty jobs through JobRulesTest.jobs, so decay
 * on one job is spread over exactly two others.
 */
package com.ralreren.cobblejobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config file, the market decay and the job-switch cooldown, run in the test game directory. */
class MarketRulesTest {
    private static final Path DIR = Path.of("config", "cobblejobs");
    private static final Path CONFIG = DIR.resolve("config.json");

    @BeforeEach
    void jobs() throws IOException {
        JobRulesTest.jobs("miner", "{}", "farmer", "{}", "hunter", "{}");
    }

    @Test
    void missingConfigIsWrittenWithDefaultsAndAFileOverridesThem() throws IOException {
        // Deleting the file takes load down the branch that writes the defaults.
        Files.deleteIfExists(CONFIG);
        ConfigManager.load();
        assertTrue(Files.exists(CONFIG));
        assertEquals(1.0, ConfigManager.config.defaultMultiplier);
        assertEquals(0.5, ConfigManager.config.minMultiplier);
        // Pretty printing writes a space after each colon, and the match relies on it.
        assertTrue(Files.readString(CONFIG).contains("\"decayAmount\": 0.001"));

        // Keys missing from the file keep their defaults, so defaultMultiplier stays 1.0.
        Files.writeString(CONFIG, "{\"decayAmount\": 0.02, \"maxMultiplier\": 3.0}");
        ConfigManager.load();
        assertEquals(0.02, ConfigManager.config.decayAmount);
        assertEquals(3.0, ConfigManager.config.maxMultiplier);
        assertEquals(1.0, ConfigManager.config.defaultMultiplier);

        // A failed parse keeps the settings from the previous load, so decayAmount stays 0.02.
        Files.writeString(CONFIG, "{not json");
        ConfigManager.load();
        assertEquals(0.02, ConfigManager.config.decayAmount);
    }

    @Test
    void decayScalesWithTheActionsXpAndGoesToTheOtherJobs() throws IOException {
        Files.writeString(CONFIG, "{\"decayAmount\": 0.01, \"minMultiplier\": 0.5, \"maxMultiplier\": 2.0}");
        ConfigManager.load();
        // Resetting first keeps multipliers left by other tests out of the numbers below.
        EconomyManager.resetMultipliers();

        // 10 XP at 0.01 per XP takes 0.1 off miner, from 1.0 to 0.9. The same 0.1 is split between
        // farmer and hunter, 0.05 each.
        EconomyManager.applyMarketDecay("miner", 10);
        assertEquals(0.9, EconomyManager.getMultiplier("miner"), 1e-9);
        assertEquals(1.05, EconomyManager.getMultiplier("farmer"), 1e-9);
        assertEquals(1.05, EconomyManager.getMultiplier("hunter"), 1e-9);

        EconomyManager.applyMarketDecay("miner", 0);
        assertEquals(0.9, EconomyManager.getMultiplier("miner"), 1e-9);

        // Past the floor the worked job stops at the minimum and nothing is handed out.
        EconomyManager.applyMarketDecay("miner", 50);
        // 50 XP would take 0.5 off, from 0.9 to 0.4, which is below the 0.5 floor.
        assertEquals(0.5, EconomyManager.getMultiplier("miner"), 1e-9);
        assertEquals(1.05, EconomyManager.getMultiplier("farmer"), 1e-9);
    }

    @Test
    void cooldownLeftCountsFromTheLastSwitchAndUnreadableFilesAreKept() throws IOException {
        // Older backups are removed so the assertions below read the ones made by this init.
        for (String file : new String[]{"player_jobs.json.bak", "job_cooldowns.json.bak"}) Files.deleteIfExists(DIR.resolve(file));
        Files.writeString(DIR.resolve("player_jobs.json"), "{oops");
        Files.writeString(DIR.resolve("job_cooldowns.json"), "[oops");
        JobManager.init();
        UUID player = UUID.randomUUID();
        // A player with no recorded switch has no cooldown, even though both files failed to load.
        assertEquals(0, JobManager.getSwitchCooldownRemaining(player));

        // The first join returns null, meaning success, and starts the cooldown.
        assertEquals(null, JobManager.trySetPlayerJob(player, "miner"));
        long left = JobManager.getSwitchCooldownRemaining(player);
        // Three hours is 10,800,000 ms, and the 5 second margin covers the time since the join.
        assertTrue(left > 3 * 60 * 60 * 1000L - 5000 && left <= 3 * 60 * 60 * 1000L, "left " + left);
        // Just under three hours left is shown as 2h 59m.
        assertEquals("You must wait 2h 59m before switching jobs.", JobManager.trySetPlayerJob(player, "farmer"));
        assertEquals("{oops", Files.readString(DIR.resolve("player_jobs.json.bak")));
        assertEquals("[oops", Files.readString(DIR.resolve("job_cooldowns.json.bak")));
    }
}
