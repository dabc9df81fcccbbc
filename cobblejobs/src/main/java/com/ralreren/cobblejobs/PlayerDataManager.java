/*
 * Stores each player's level, xp and unspent skill points per job, both in memory and in
 * config/cobblejobs/player_data.json. addXp turns xp into levels using the XP_REQUIREMENTS table
 * and grants skill points for each level gained; SkillTreeManager spends those points through
 * spendSkillPoints. addXp and spendSkillPoints rewrite the whole file after a change, and init
 * merges saved progress into memory.
 */
package com.ralreren.cobblejobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerDataManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DATA_FILE = Path.of("config", "cobblejobs", "player_data.json");

    /**
     * Levels stop at this cap, and leftover xp is zeroed when a job reaches it.
     */
    static final int MAX_LEVEL = 50;
    private static final int SKILL_POINTS_PER_LEVEL = 1;

    // XP required to advance from level N to N+1, indexed by current level.
    // Index 0 is unused. The last entry is 0.
    private static final int[] XP_REQUIREMENTS = {
        0, 150, 176, 206, 241, 282, 330, 387, 453, 530,
        621, 727, 851, 996, 1167, 1366, 1600, 1873, 2193, 2568,
        3007, 3521, 4123, 4828, 5653, 6619, 7750, 9075, 10626, 12443,
        14569, 17060, 19976, 23390, 27388, 32069, 37551, 43969, 51484, 60284,
        70589, 82654, 96782, 113324, 132694, 155375, 181933, 213030, 249442, 292078,
        342001, 400458, 468907, 549055, 642902, 752791, 881462, 1032127, 1208543, 1415114,
        1656994, 1940217, 2271849, 2660167, 3114857, 3647266, 4270678, 5000646, 5855384, 6856220,
        0
    };

    /**
     * New records start at level 1 with no xp or points. Gson builds records through the
     * no-argument constructor, so fields missing from the file keep these defaults.
     */
    public static class JobProgress {
        public int level = 1;
        public int xp = 0;
        public int skillPoints = 0;

        public JobProgress() {}

        public JobProgress(int level, int xp, int skillPoints) {
            this.level = level;
            this.xp = xp;
            this.skillPoints = skillPoints;
        }
    }

    /**
     * Keyed by player UUID string, then by job ID. Callers change it through the live JobProgress
     * objects that getProgress returns.
     */
    private static final Map<String, Map<String, JobProgress>> ALL_DATA = new HashMap<>();

    // --- Public API ---

    public static void init() {
        load();
    }

    public static JobProgress getProgress(UUID playerId, String jobId) {
        // Creates and stores empty entries on first access without saving; they reach disk with
        // the next save.
        Map<String, JobProgress> playerMap = ALL_DATA.computeIfAbsent(playerId.toString(), k -> new HashMap<>());
        return playerMap.computeIfAbsent(jobId, k -> new JobProgress());
    }

    // Adds xp and levels up as many times as needed. Returns the number of levels gained.
    public static int addXp(UUID playerId, String jobId, int amount) {
        // Amounts of zero or less return before getProgress, so they create no record.
        if (amount <= 0) return 0;
        JobProgress progress = getProgress(playerId, jobId);
        int startLevel = progress.level;
        // At the cap nothing changes and the file is not rewritten.
        if (progress.level >= MAX_LEVEL) return 0;

        // This is int addition, so a total past Integer.MAX_VALUE wraps to a negative value and
        // the loop below then gains no level.
        progress.xp += amount;
        // Example: level 1, xp 0, amount 400 subtracts 150 to reach level 2 with 250, then 176 to
        // reach level 3 with 74; 74 is less than 206, so the loop stops and returns 2 with 2 new
        // points.
        while (progress.level < MAX_LEVEL) {
            int xpNeeded = getXpForNextLevel(progress.level);
            if (progress.xp < xpNeeded) break;
            progress.xp -= xpNeeded;
            progress.level++;
            progress.skillPoints += SKILL_POINTS_PER_LEVEL;
        }
        // Leftover xp is dropped at the cap, so snapshots show 0 xp there.
        if (progress.level >= MAX_LEVEL) progress.xp = 0;

        save();
        return progress.level - startLevel;
    }

    public static int getXpForNextLevel(int currentLevel) {
        // Levels below 1 or past the end of the table return 0.
        if (currentLevel < 1 || currentLevel >= XP_REQUIREMENTS.length) return 0;
        return XP_REQUIREMENTS[currentLevel];
    }

    /**
     * The comparison comes before the subtraction, so a non-negative cost never drives points
     * below zero; a cost of 0 always succeeds and still saves.
     */
    public static boolean spendSkillPoints(UUID playerId, String jobId, int cost) {
        JobProgress progress = getProgress(playerId, jobId);
        if (progress.skillPoints < cost) return false;
        progress.skillPoints -= cost;
        save();
        return true;
    }

    // Returns [level, xp, xpNeededForNext, skillPoints] per job.
    public static Map<String, int[]> getPlayerSnapshot(UUID playerId) {
        // getOrDefault with a throwaway map keeps unknown players out of ALL_DATA; they get an
        // empty snapshot.
        Map<String, JobProgress> playerMap = ALL_DATA.getOrDefault(playerId.toString(), new HashMap<>());
        Map<String, int[]> snapshot = new HashMap<>();
        for (Map.Entry<String, JobProgress> entry : playerMap.entrySet()) {
            JobProgress p = entry.getValue();
            int xpNeeded = (p.level >= MAX_LEVEL) ? 0 : getXpForNextLevel(p.level);
            snapshot.put(entry.getKey(), new int[]{p.level, p.xp, xpNeeded, p.skillPoints});
        }
        return snapshot;
    }

    // --- Persistence ---

    private static void load() {
        if (!Files.exists(DATA_FILE)) {
            CobbleJobs.LOGGER.info("No player_data.json found, starting fresh.");
            return;
        }
        try (Reader reader = Files.newBufferedReader(DATA_FILE)) {
            Type type = new TypeToken<Map<String, Map<String, JobProgress>>>() {}.getType();
            Map<String, Map<String, JobProgress>> loaded = GSON.fromJson(reader, type);
            // Loaded players replace any entries with the same ID already in memory; null from an
            // empty file is skipped.
            if (loaded != null) ALL_DATA.putAll(loaded);
            CobbleJobs.LOGGER.info("Loaded player progression data for {} player(s).", ALL_DATA.size());
        } catch (Exception e) {
            // A failed load leaves memory unchanged, and the next save overwrites player_data.json
            // from memory.
            CobbleJobs.LOGGER.error("Failed to load player_data.json", e);
        }
    }

    private static void save() {
        try {
            // Writes the whole map. Errors are only logged, so memory can hold changes the file
            // lacks.
            if (!Files.exists(DATA_FILE.getParent())) Files.createDirectories(DATA_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(DATA_FILE)) {
                GSON.toJson(ALL_DATA, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save player_data.json", e);
        }
    }
}
