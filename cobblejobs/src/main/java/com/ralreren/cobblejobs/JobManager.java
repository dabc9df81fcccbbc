package com.ralreren.cobblejobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Static store for job definitions and player assignments; paths are relative to the working
 * directory. Player jobs and switch times are rewritten to disk on every change.
 */
public class JobManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path JOBS_DIR = Path.of("config", "cobblejobs", "jobs");
    private static final Path PLAYER_JOBS_FILE = Path.of("config", "cobblejobs", "player_jobs.json");
    private static final Path COOLDOWN_FILE = Path.of("config", "cobblejobs", "job_cooldowns.json");

    // jobId -> parsed JsonObject of the full job definition
    private static final Map<String, JsonObject> LOADED_JOBS = new HashMap<>();

    // Player UUID -> Job ID mapping (in-memory, synced to file)
    private static final Map<UUID, String> PLAYER_JOBS = new HashMap<>();

    // Player UUID -> timestamp of last job switch (for cooldown)
    private static final Map<UUID, Long> JOB_SWITCH_TIMESTAMPS = new HashMap<>();

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, computed as long.
     */
    private static final long SWITCH_COOLDOWN_MS = 3 * 60 * 60 * 1000L; // 3 hours

    /**
     * Loads all job definition JSONs from config/cobblejobs/jobs/
     * and restores saved player job assignments.
     */
    public static void init() {
        loadAllJobs();
        loadPlayerJobs();
    }

    /**
     * Attempts to assign a job to a player. Returns null on success,
     * or an error message string explaining why it failed.
     */
    public static String trySetPlayerJob(UUID playerId, String jobId) {
        // A player's first job skips the cooldown, but its timestamp is still recorded below, so
        // the next switch waits the full 3 hours.
        String currentJob = PLAYER_JOBS.get(playerId);

        // Assigning the same job is rejected with a message
        if (currentJob != null && currentJob.equals(jobId)) {
            // jobId is not checked against the loaded jobs anywhere in this method.
            return "You are already working as a " + JobManager.getDisplayName(jobId) + ".";
        }

        // Check switch cooldown (only applies when switching between different jobs)
        if (currentJob != null) {
            Long lastSwitch = JOB_SWITCH_TIMESTAMPS.get(playerId);
            if (lastSwitch != null) {
                long elapsed = System.currentTimeMillis() - lastSwitch;
                if (elapsed < SWITCH_COOLDOWN_MS) {
                    long remaining = SWITCH_COOLDOWN_MS - elapsed;
                    // Example: 5,400,000 ms left gives "1h 30m"; minutes are truncated, so under a
                    // minute left shows "0h 0m".
                    long hours = remaining / (60 * 60 * 1000);
                    long minutes = (remaining % (60 * 60 * 1000)) / (60 * 1000);
                    return String.format("You must wait %dh %dm before switching jobs.", hours, minutes);
                }
            }
        }

        // Assign the job
        PLAYER_JOBS.put(playerId, jobId);
        JOB_SWITCH_TIMESTAMPS.put(playerId, System.currentTimeMillis());
        savePlayerJobs();
        return null; // success
    }

    /**
     * Assigns a job without cooldown checks.
     */
    public static void setPlayerJob(UUID playerId, String jobId) {
        // No same-job or cooldown check, but the cooldown clock is still reset.
        PLAYER_JOBS.put(playerId, jobId);
        JOB_SWITCH_TIMESTAMPS.put(playerId, System.currentTimeMillis());
        savePlayerJobs();
    }

    /**
     * Milliseconds left before the player may switch jobs again, 0 when there is no wait.
     */
    public static long getSwitchCooldownRemaining(UUID playerId) {
        Long lastSwitch = JOB_SWITCH_TIMESTAMPS.get(playerId);
        if (lastSwitch == null) return 0;
        return Math.max(0, SWITCH_COOLDOWN_MS - (System.currentTimeMillis() - lastSwitch));
    }

    public static String getPlayerJob(UUID playerId) {
        return PLAYER_JOBS.get(playerId);
    }

    private static void loadPlayerJobs() {
        // Without the player file, the cooldown file is not read either.
        if (!Files.exists(PLAYER_JOBS_FILE)) return;
        try (Reader reader = Files.newBufferedReader(PLAYER_JOBS_FILE)) {
            Type type = new TypeToken<Map<UUID, String>>(){}.getType();
            Map<UUID, String> loaded = GSON.fromJson(reader, type);
            // Loaded entries are merged into the map, which is not cleared first.
            if (loaded != null) PLAYER_JOBS.putAll(loaded);
            CobbleJobs.LOGGER.info("Loaded {} saved player jobs.", PLAYER_JOBS.size());
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to load player jobs", e);
            keepUnreadable(PLAYER_JOBS_FILE);
        }

        // Load cooldown timestamps
        if (!Files.exists(COOLDOWN_FILE)) return;
        try (Reader reader = Files.newBufferedReader(COOLDOWN_FILE)) {
            Type type = new TypeToken<Map<String, Long>>(){}.getType();
            Map<String, Long> loaded = GSON.fromJson(reader, type);
            if (loaded != null) {
                for (Map.Entry<String, Long> entry : loaded.entrySet()) {
                    try {
                        // A key that is not a UUID is dropped alone; the other entries still load.
                        JOB_SWITCH_TIMESTAMPS.put(UUID.fromString(entry.getKey()), entry.getValue());
                    } catch (IllegalArgumentException ignored) {}
                }
            }
            CobbleJobs.LOGGER.info("Loaded {} job switch cooldowns.", JOB_SWITCH_TIMESTAMPS.size());
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to load job cooldowns", e);
            keepUnreadable(COOLDOWN_FILE);
        }
    }

    /**
     * Copies a file that could not be read to "<name>.bak" beside it, since the next save rewrites
     * the file from memory.
     */
    static void keepUnreadable(Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to keep {} as {}.bak", file, file.getFileName(), e);
        }
    }

    /**
     * Both files are rewritten whole. A failure on one is logged and the other is still attempted.
     */
    private static void savePlayerJobs() {
        try {
            if (!Files.exists(PLAYER_JOBS_FILE.getParent())) {
                Files.createDirectories(PLAYER_JOBS_FILE.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(PLAYER_JOBS_FILE)) {
                GSON.toJson(PLAYER_JOBS, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save player jobs", e);
        }

        // Save cooldown timestamps
        try {
            Map<String, Long> cooldownStrings = new HashMap<>();
            for (Map.Entry<UUID, Long> entry : JOB_SWITCH_TIMESTAMPS.entrySet()) {
                cooldownStrings.put(entry.getKey().toString(), entry.getValue());
            }
            // The cooldown file shares the parent directory created above.
            try (Writer writer = Files.newBufferedWriter(COOLDOWN_FILE)) {
                GSON.toJson(cooldownStrings, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save job cooldowns", e);
        }
    }

    /**
     * Reads all .json files from config/cobblejobs/jobs/ and indexes them by filename.
     * If the directory doesn't exist, it is created empty.
     */
    public static void loadAllJobs() {
        // Cleared first so removed files drop out; if the directory cannot be created, no jobs
        // remain loaded.
        LOADED_JOBS.clear();

        // Create directory if missing
        if (!Files.exists(JOBS_DIR)) {
            try {
                Files.createDirectories(JOBS_DIR);
                CobbleJobs.LOGGER.info("Created jobs config directory at {}", JOBS_DIR);
            } catch (IOException e) {
                CobbleJobs.LOGGER.error("Failed to create jobs config directory", e);
                return;
            }
        }

        // Read every .json file
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(JOBS_DIR, "*.json")) {
            for (Path file : stream) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject job = GSON.fromJson(reader, JsonObject.class);
                    // "miner.json" gives "miner"; every ".json" in the name is removed, not only
                    // the suffix.
                    String jobId = file.getFileName().toString().replace(".json", "");
                    LOADED_JOBS.put(jobId, job);
                    CobbleJobs.LOGGER.info("Loaded job definition: {}", jobId);
                } catch (Exception e) {
                    CobbleJobs.LOGGER.error("Failed to parse job file: {}", file.getFileName(), e);
                }
            }
        } catch (IOException e) {
            CobbleJobs.LOGGER.error("Failed to read jobs directory", e);
        }

        CobbleJobs.LOGGER.info("Loaded {} job(s) from config.", LOADED_JOBS.size());
    }

    /**
     * Result of looking up a payout for a given action.
     */
    public static class PayoutResult {
        public final String jobId;
        public final double baseAmount;

        public final int xp;

        public PayoutResult(String jobId, double baseAmount, int xp) {
            this.jobId = jobId;
            this.baseAmount = baseAmount;
            this.xp = xp;
        }
    }

    /**
     * Searches all loaded jobs for a matching payout for the given action,
     * without tag matching.
     *
     * @param actionType The action key inside a job's "actions" block
     * @param targetId   The specific key to match in "payouts"
     * @return PayoutResult if found, null otherwise
     */
    public static PayoutResult getPayoutForAction(String actionType, String targetId) {
        return getPayoutForAction(actionType, targetId, null);
    }

    /**
     * Looks up the payout for a given action, checking:
     *   1. Direct targetId match
     *   2. Tag keys from the given tags
     *   3. "default" fallback
     */
    public static PayoutResult getPayoutForAction(String actionType, String targetId, Set<String> tags) {
        PayoutResult tagFallback = null;
        PayoutResult defaultFallback = null;

        // HashMap order is unspecified, so which job wins when several match at the same priority
        // is not fixed. A direct match in any job beats a tag match, and a tag match beats a
        // default.
        for (Map.Entry<String, JsonObject> entry : LOADED_JOBS.entrySet()) {
            String jobId = entry.getKey();
            JsonObject jobDef = entry.getValue();

            JsonObject actions = jobDef.getAsJsonObject("actions");
            if (actions == null || !actions.has(actionType)) continue;

            JsonObject actionBlock = actions.getAsJsonObject(actionType);
            JsonObject payouts = actionBlock.getAsJsonObject("payouts");
            if (payouts == null) continue;

            // 1. Direct targetId match — highest priority
            JsonElement payoutElement = payouts.get(targetId);
            if (payoutElement != null) {
                return parsePayoutElement(jobId, payoutElement);
            }

            // 2. Tag match — record the first one found but keep searching for a direct match
            if (tagFallback == null && tags != null) {
                for (String tag : tags) {
                    if (payouts.has(tag)) {
                        // Tags are tried in the set's iteration order; the first one with an entry
                        // wins.
                        tagFallback = parsePayoutElement(jobId, payouts.get(tag));
                        break;
                    }
                }
            }

            // 3. Default fallback — record the first one found but keep searching for a targeted match
            if (defaultFallback == null && payouts.has("default")) {
                PayoutResult parsed = parsePayoutElement(jobId, payouts.get("default"));
                if (parsed != null) {
                    defaultFallback = parsed;
                }
            }
        }

        return tagFallback != null ? tagFallback : defaultFallback;
    }

    /**
     * Parses a payout element from a job definition. Supports both:
     * - Object format: {"money": 15.0, "xp": 5}
     * - Plain number: 5.0 (no XP)
     */
    private static PayoutResult parsePayoutElement(String jobId, JsonElement payoutElement) {
        if (payoutElement.isJsonObject()) {
            JsonObject obj = payoutElement.getAsJsonObject();
            double money = obj.has("money") ? obj.get("money").getAsDouble() : 0.0;
            int xp = obj.has("xp") ? obj.get("xp").getAsInt() : 0;
            return new PayoutResult(jobId, money, xp);

        } else if (payoutElement.isJsonPrimitive()) {
            // A bare number gives money only and 0 XP.
            return new PayoutResult(jobId, payoutElement.getAsDouble(), 0);
        }
        // JsonNull and arrays yield no result.
        return null;
    }

    /**
     * Returns all loaded job IDs.
     */
    public static Set<String> getAllJobIds() {
        // This is the live key set, not a copy, so it changes on reload.
        return LOADED_JOBS.keySet();
    }

    /**
     * Returns the raw JsonObject for a job definition, or null if not found.
     */
    public static JsonObject getJobDefinition(String jobId) {
        return LOADED_JOBS.get(jobId);
    }

    /**
     * Returns the display_name for a job, or a capitalized version of the ID if not set.
     */
    public static String getDisplayName(String jobId) {
        JsonObject job = LOADED_JOBS.get(jobId);
        if (job != null && job.has("display_name")) {
            return job.get("display_name").getAsString();
        }
        // Fallback: capitalize the jobId (e.g. "miner" → "Miner")
        if (jobId != null && !jobId.isEmpty()) {
            return jobId.substring(0, 1).toUpperCase() + jobId.substring(1);
        }
        // A null or empty id ends up here.
        return "Unknown";
    }

    /**
     * Returns the job's "lore" lines, empty when it has none.
     */
    public static List<String> getLore(String jobId) {
        List<String> lore = new ArrayList<>();
        JsonObject job = LOADED_JOBS.get(jobId);
        if (job != null && job.has("lore")) {
            for (JsonElement line : job.getAsJsonArray("lore")) lore.add(line.getAsString());
        }
        return lore;
    }

    /**
     * Returns a map of all jobIds to their display names.
     */
    public static Map<String, String> getAllDisplayNames() {
        Map<String, String> names = new HashMap<>();
        for (String id : LOADED_JOBS.keySet()) {
            names.put(id, getDisplayName(id));
        }
        return names;
    }
}
