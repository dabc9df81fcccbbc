package com.ralreren.cobblejobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Loads skill tree definitions from job JSON files and manages per-player unlocks.
 *
 * Player unlocks are persisted to config/cobblejobs/player_skills.json.
 * Skill tree data is derived from the "skill_tree" key in each job JSON.
 */
public class SkillTreeManager {

    /**
     * Pretty printing keeps player_skills.json readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path UNLOCKS_FILE = Path.of("config", "cobblejobs", "player_skills.json");

    /** Static tree definition for a single skill node. */
    public static class SkillNode {
        public String skillId;
        public String jobId;
        public String displayName;
        public String description;
        public String icon;           // item registry id, e.g. "minecraft:diamond_hoe"
        public int cost;              // skill points required
        public int requiredLevel;     // minimum job level
        public List<String> requires = new ArrayList<>(); // parent skill IDs
        public String effectType;
        public double effectValue;
    }

    /**
     * jobId -> (skillId -> SkillNode)
     */
    private static final Map<String, Map<String, SkillNode>> SKILL_TREES = new HashMap<>();

    /**
     * playerUUID -> (jobId -> set of unlocked skillIds)
     */
    private static final Map<String, Map<String, Set<String>>> PLAYER_UNLOCKS = new HashMap<>();

    public static void init() {
        loadSkillTrees();
        loadUnlocks();
    }

    // ------------------------------------------------------------------ load tree definitions

    private static void loadSkillTrees() {
        // Cleared first so calling init again replaces the trees instead of merging with stale
        // ones.
        SKILL_TREES.clear();

        for (String jobId : JobManager.getAllJobIds()) {
            JsonObject jobDef = JobManager.getJobDefinition(jobId);
            // Jobs without a skill_tree get no entry, so getSkillTree returns an empty map for
            // them.
            if (jobDef == null || !jobDef.has("skill_tree")) continue;

            JsonObject treeJson = jobDef.getAsJsonObject("skill_tree");
            Map<String, SkillNode> nodes = new HashMap<>();

            for (Map.Entry<String, JsonElement> entry : treeJson.entrySet()) {
                String skillId = entry.getKey();
                // A skill value that is not a JSON object throws here and aborts the whole load.
                JsonObject skillJson = entry.getValue().getAsJsonObject();

                SkillNode node = new SkillNode();
                node.skillId = skillId;
                node.jobId = jobId;
                node.displayName = getStringOr(skillJson, "display_name", skillId);
                node.description = getStringOr(skillJson, "description", "");
                node.icon = getStringOr(skillJson, "icon", "minecraft:paper");
                // A missing cost or required_level defaults to 1.
                node.cost = skillJson.has("cost") ? skillJson.get("cost").getAsInt() : 1;
                node.requiredLevel = skillJson.has("required_level") ? skillJson.get("required_level").getAsInt() : 1;
                node.requires = new ArrayList<>();

                if (skillJson.has("requires") && skillJson.get("requires").isJsonArray()) {
                    for (JsonElement req : skillJson.getAsJsonArray("requires")) {
                        node.requires.add(req.getAsString());
                    }
                }

                // Without an effect object, effectType stays null and effectValue stays 0.0. Such
                // a node then matches no effect query, and the snapshot reports it as "none".
                if (skillJson.has("effect") && skillJson.get("effect").isJsonObject()) {
                    JsonObject effect = skillJson.getAsJsonObject("effect");
                    node.effectType = getStringOr(effect, "type", "none");
                    node.effectValue = effect.has("value") ? effect.get("value").getAsDouble() : 0.0;
                }

                nodes.put(skillId, node);
            }

            SKILL_TREES.put(jobId, nodes);
            CobbleJobs.LOGGER.info("Loaded {} skill(s) for job '{}'", nodes.size(), jobId);
        }
    }

    /**
     * Returns the full skill tree definition for a given job.
     */
    public static Map<String, SkillNode> getSkillTree(String jobId) {
        // The fallback is a shared immutable empty map, so callers must not modify the result.
        return SKILL_TREES.getOrDefault(jobId, Collections.emptyMap());
    }

    // ------------------------------------------------------------------ player unlocks

    public static Set<String> getUnlockedSkills(UUID playerId, String jobId) {
        // When present this is the live stored set, not a copy. Otherwise it is an immutable empty
        // set.
        Map<String, Set<String>> playerMap = PLAYER_UNLOCKS.getOrDefault(playerId.toString(), Collections.emptyMap());
        return playerMap.getOrDefault(jobId, Collections.emptySet());
    }

    public static boolean hasSkill(UUID playerId, String jobId, String skillId) {
        return getUnlockedSkills(playerId, jobId).contains(skillId);
    }

    /**
     * Attempts to unlock a skill for a player.
     * Returns a UnlockResult indicating success or the reason for failure.
     */
    public static UnlockResult tryUnlock(UUID playerId, String jobId, String skillId) {
        // The order of checks decides which reason is reported when several fail.
        Map<String, SkillNode> tree = getSkillTree(jobId);
        SkillNode node = tree.get(skillId);
        if (node == null) {
            return UnlockResult.INVALID_SKILL;
        }

        // Already unlocked?
        if (hasSkill(playerId, jobId, skillId)) {
            return UnlockResult.ALREADY_UNLOCKED;
        }

        // Level requirement
        PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(playerId, jobId);
        if (progress.level < node.requiredLevel) {
            return UnlockResult.LEVEL_TOO_LOW;
        }

        // Prerequisites
        Set<String> unlocked = getUnlockedSkills(playerId, jobId);
        // Every listed parent must already be unlocked in the same job. An empty list means the
        // skill has no prerequisites.
        for (String req : node.requires) {
            if (!unlocked.contains(req)) {
                return UnlockResult.MISSING_PREREQUISITE;
            }
        }

        // Skill points
        if (!PlayerDataManager.spendSkillPoints(playerId, jobId, node.cost)) {
            return UnlockResult.NOT_ENOUGH_POINTS;
        }

        // Unlock
        PLAYER_UNLOCKS
                .computeIfAbsent(playerId.toString(), k -> new HashMap<>())
                .computeIfAbsent(jobId, k -> new HashSet<>())
                .add(skillId);

        // The whole file is rewritten on every unlock. A failed save is only logged, and SUCCESS
        // is still returned.
        saveUnlocks();
        return UnlockResult.SUCCESS;
    }

    public enum UnlockResult {
        SUCCESS, INVALID_SKILL, ALREADY_UNLOCKED, LEVEL_TOO_LOW, MISSING_PREREQUISITE, NOT_ENOUGH_POINTS
    }

    // ------------------------------------------------------------------ effect queries

    /** Returns the product of all money_multiplier effects from unlocked skills. */
    public static double getMoneyMultiplier(UUID playerId, String jobId) {
        return getEffectProduct(playerId, jobId, "money_multiplier");
    }

    /** Returns the product of all xp_multiplier effects from unlocked skills. */
    public static double getXpMultiplier(UUID playerId, String jobId) {
        return getEffectProduct(playerId, jobId, "xp_multiplier");
    }

    private static double getEffectProduct(UUID playerId, String jobId, String effectType) {
        // Starts at 1.0, so no matching skills leaves gains unchanged. For example, skills of 1.1
        // and 1.2 give 1.32. A matching skill with no "value" contributes 0.0 and zeroes the
        // product.
        double product = 1.0;
        Map<String, SkillNode> tree = getSkillTree(jobId);
        Set<String> unlocked = getUnlockedSkills(playerId, jobId);

        // Unlocked ids that are no longer in the tree are skipped.
        for (String skillId : unlocked) {
            SkillNode node = tree.get(skillId);
            if (node != null && effectType.equals(node.effectType)) {
                product *= node.effectValue;
            }
        }
        return product;
    }

    /** Returns the sum of all effects matching a type from unlocked skills. */
    public static double getEffectValue(UUID playerId, String jobId, String effectType) {
        // Starts at 0.0. For example, skills of 0.05 and 0.1 give 0.15.
        double sum = 0.0;
        Map<String, SkillNode> tree = getSkillTree(jobId);
        Set<String> unlocked = getUnlockedSkills(playerId, jobId);

        for (String skillId : unlocked) {
            SkillNode node = tree.get(skillId);
            if (node != null && effectType.equals(node.effectType)) {
                sum += node.effectValue;
            }
        }
        return sum;
    }

    // ------------------------------------------------------------------ sync helpers

    /**
     * Returns a flat snapshot of the entire tree for a job, one entry per skill node.
     */
    public static List<String[]> getTreeSnapshot(String jobId) {
        // Each entry is [skillId, displayName, description, icon, cost, requiredLevel,
        // "req1,req2,...", effectType, effectValue]
        List<String[]> result = new ArrayList<>();
        Map<String, SkillNode> tree = getSkillTree(jobId);
        // HashMap iteration order is unspecified, so entry order in the snapshot is not stable.
        for (Map.Entry<String, SkillNode> entry : tree.entrySet()) {
            SkillNode n = entry.getValue();
            // An empty requires list yields an empty string.
            String reqCsv = String.join(",", n.requires);
            // Numbers are sent as text. For example, an effectValue of 0 becomes "0.0".
            result.add(new String[]{
                    n.skillId, n.displayName, n.description, n.icon,
                    String.valueOf(n.cost), String.valueOf(n.requiredLevel),
                    reqCsv,
                    n.effectType != null ? n.effectType : "none",
                    String.valueOf(n.effectValue)
            });
        }
        return result;
    }

    public static List<String> getUnlockedList(UUID playerId, String jobId) {
        // Returns a copy, so the caller can change it without touching stored unlocks.
        return new ArrayList<>(getUnlockedSkills(playerId, jobId));
    }

    // ------------------------------------------------------------------ persistence

    private static void loadUnlocks() {
        // This returns before the migrations, which have nothing to rename when there is no file.
        if (!Files.exists(UNLOCKS_FILE)) {
            CobbleJobs.LOGGER.info("No player_skills.json found, starting fresh.");
            return;
        }

        try (Reader reader = Files.newBufferedReader(UNLOCKS_FILE)) {
            Type type = new TypeToken<Map<String, Map<String, Set<String>>>>() {}.getType();
            Map<String, Map<String, Set<String>>> loaded = GSON.fromJson(reader, type);
            // Gson yields null for an empty file. putAll overwrites any entry with the same player
            // key.
            if (loaded != null) PLAYER_UNLOCKS.putAll(loaded);
            CobbleJobs.LOGGER.info("Loaded skill unlocks for {} player(s).", PLAYER_UNLOCKS.size());
        } catch (Exception e) {
            // After a parse failure, loading continues with whatever is already in memory, and
            // migrations still run. The unreadable file is kept as player_skills.json.bak.
            CobbleJobs.LOGGER.error("Failed to load player_skills.json", e);
            JobManager.keepUnreadable(UNLOCKS_FILE);
        }

        // Runs after loading so that the renames apply to the stored ids.
        applySchemaMigrations();
    }

    /**
     * Renames skill ids that changed so existing players don't have their
     * unlocks become dangling references.
     * Applies to specific (jobId -> {oldSkillId -> newSkillId}) mappings across
     * every player's unlock set. Idempotent: if the old id is no longer present
     * (already migrated, or player never had it), nothing happens.
     */
    private static void applySchemaMigrations() {
        // jobId -> oldSkillId -> newSkillId
        Map<String, Map<String, String>> renames = new HashMap<>();

        Map<String, String> lumberjack = new HashMap<>();
        lumberjack.put("root_network", "apricorn_forager");
        lumberjack.put("ancient_knowledge", "sylvan_bond");
        renames.put("lumberjack", lumberjack);

        int migratedPlayers = 0;
        for (Map<String, Set<String>> jobMap : PLAYER_UNLOCKS.values()) {
            boolean changedThisPlayer = false;
            for (Map.Entry<String, Map<String, String>> jobEntry : renames.entrySet()) {
                Set<String> unlocks = jobMap.get(jobEntry.getKey());
                if (unlocks == null) continue;
                for (Map.Entry<String, String> rename : jobEntry.getValue().entrySet()) {
                    // remove is true only when the old id was present, which makes reruns no-ops.
                    // If the new id already exists, the set keeps a single copy.
                    if (unlocks.remove(rename.getKey())) {
                        unlocks.add(rename.getValue());
                        changedThisPlayer = true;
                    }
                }
            }
            if (changedThisPlayer) migratedPlayers++;
        }

        // The file is rewritten only when at least one player actually changed.
        if (migratedPlayers > 0) {
            CobbleJobs.LOGGER.info("Migrated skill keys for {} player(s); rewriting player_skills.json.", migratedPlayers);
            saveUnlocks();
        }
    }

    private static void saveUnlocks() {
        try {
            // Creates config/cobblejobs on the first save.
            if (!Files.exists(UNLOCKS_FILE.getParent())) {
                Files.createDirectories(UNLOCKS_FILE.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(UNLOCKS_FILE)) {
                GSON.toJson(PLAYER_UNLOCKS, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save player_skills.json", e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String getStringOr(JsonObject obj, String key, String fallback) {
        // A key that is present but holds no string-convertible value throws instead of falling
        // back.
        return obj.has(key) ? obj.get(key).getAsString() : fallback;
    }
}
