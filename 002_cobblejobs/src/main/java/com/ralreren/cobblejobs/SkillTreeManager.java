/*
 * Keeps per-job skill trees built from the job definitions that JobManager supplies, and records
 * which skills each player has unlocked, saved to config/cobblejobs/player_skills.json. init reads
 * the trees first and then the saved unlocks. tryUnlock checks a skill against the tree, then
 * checks the player's level and prerequisites using PlayerDataManager, spends points there,
 * records the unlock in memory and rewrites the unlocks file. The perk methods combine the effect
 * values of a player's unlocked skills for one job, as a product for multipliers or a sum
 * otherwise. The snapshot methods flatten trees and unlock sets into plain lists of strings.
 */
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
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All state is static and shared, so trees and unlocks exist only after init has run.
 */
public class SkillTreeManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path UNLOCKS_FILE = Path.of("config", "cobblejobs", "player_skills.json");

    /**
     * One skill as read from a job's skill_tree, with defaults filled in by loadSkillTrees;
     * requires holds skill IDs of the same job that must be unlocked first.
     */
    public static class SkillNode {
        public String skillId;
        public String jobId;
        public String displayName;
        public String description;
        public String icon;
        public int cost;
        public int requiredLevel;
        public List<String> requires = new ArrayList<>();
        public String effectType;
        public double effectValue;
    }

    // jobId -> skillId -> SkillNode
    private static final Map<String, Map<String, SkillNode>> SKILL_TREES = new HashMap<>();

    // playerId -> jobId -> set of unlocked skillIds
    private static final Map<String, Map<String, Set<String>>> PLAYER_UNLOCKS = new HashMap<>();

    // --- Initialization ---

    public static void init() {
        // loadUnlocks does not read the trees, and unlocks naming skills absent from the loaded
        // trees are kept but skipped by the perk methods.
        loadSkillTrees();
        loadUnlocks();
    }

    private static void loadSkillTrees() {
        // Clearing first lets a repeated call drop jobs that no longer define a tree.
        SKILL_TREES.clear();
        for (String jobId : JobManager.getAllJobIds()) {
            JsonObject jobDef = JobManager.getJobDefinition(jobId);
            // A job with no definition or no skill_tree object gets no entry, so getSkillTree
            // returns an empty map for it.
            if (jobDef == null || !jobDef.has("skill_tree")) continue;

            JsonObject treeJson = jobDef.getAsJsonObject("skill_tree");
            Map<String, SkillNode> nodes = new HashMap<>();

            for (Map.Entry<String, JsonElement> entry : treeJson.entrySet()) {
                String skillId = entry.getKey();
                // Each value must be a JSON object; otherwise getAsJsonObject throws and the
                // exception leaves loadSkillTrees.
                JsonObject skillJson = entry.getValue().getAsJsonObject();

                SkillNode node = new SkillNode();
                node.skillId = skillId;
                node.jobId = jobId;
                node.displayName = getStringOr(skillJson, "display_name", skillId);
                node.description = getStringOr(skillJson, "description", "");
                node.icon = getStringOr(skillJson, "icon", "minecraft:paper");
                // Missing cost and required_level both default to 1, so an unconfigured skill
                // costs one point and needs only the starting level.
                node.cost = skillJson.has("cost") ? skillJson.get("cost").getAsInt() : 1;
                node.requiredLevel = skillJson.has("required_level") ? skillJson.get("required_level").getAsInt() : 1;
                node.requires = new ArrayList<>();

                // A requires value that is not an array is ignored, leaving the skill with no
                // prerequisites.
                if (skillJson.has("requires") && skillJson.get("requires").isJsonArray()) {
                    for (JsonElement req : skillJson.getAsJsonArray("requires")) {
                        node.requires.add(req.getAsString());
                    }
                }

                // Without an effect object, effectType stays null and effectValue stays 0.0, so
                // the skill never matches an effect query and shows as none in snapshots.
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

    // --- Skill Tree Queries ---

    public static Map<String, SkillNode> getSkillTree(String jobId) {
        // Unknown job IDs yield an immutable empty map rather than null.
        return SKILL_TREES.getOrDefault(jobId, Collections.emptyMap());
    }

    public static Set<String> getUnlockedSkills(UUID playerId, String jobId) {
        // Returns the stored set itself when one exists, so it reflects later unlocks; otherwise
        // it returns an immutable empty set. Neither lookup creates entries.
        Map<String, Set<String>> playerMap = PLAYER_UNLOCKS.getOrDefault(playerId.toString(), Collections.emptyMap());
        return playerMap.getOrDefault(jobId, Collections.emptySet());
    }

    public static boolean hasSkill(UUID playerId, String jobId, String skillId) {
        return getUnlockedSkills(playerId, jobId).contains(skillId);
    }

    // --- Unlock Logic ---

    public enum UnlockResult {
        SUCCESS,
        INVALID_SKILL,
        ALREADY_UNLOCKED,
        LEVEL_TOO_LOW,
        MISSING_PREREQUISITE,
        NOT_ENOUGH_POINTS
    }

    /**
     * Checks run in the order of the enum, and points are spent only after the level and
     * prerequisite checks pass, so a rejected unlock never costs points. Example: a skill with
     * required_level 5, requires [a] and cost 2, tried by a level 6 player who has a and 1 point,
     * returns NOT_ENOUGH_POINTS.
     */
    public static UnlockResult tryUnlock(UUID playerId, String jobId, String skillId) {
        Map<String, SkillNode> tree = getSkillTree(jobId);
        SkillNode node = tree.get(skillId);
        if (node == null) return UnlockResult.INVALID_SKILL;

        if (hasSkill(playerId, jobId, skillId)) return UnlockResult.ALREADY_UNLOCKED;

        // getProgress creates and stores a fresh level 1 record if the player has none for this
        // job.
        PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(playerId, jobId);
        if (progress.level < node.requiredLevel) return UnlockResult.LEVEL_TOO_LOW;

        Set<String> unlocked = getUnlockedSkills(playerId, jobId);
        // Every listed prerequisite must already be unlocked in this same job; an empty list
        // passes.
        for (String req : node.requires) {
            if (!unlocked.contains(req)) return UnlockResult.MISSING_PREREQUISITE;
        }

        // spendSkillPoints deducts the cost and saves player_data.json itself; the unlock is
        // recorded only after that succeeds.
        if (!PlayerDataManager.spendSkillPoints(playerId, jobId, node.cost)) return UnlockResult.NOT_ENOUGH_POINTS;

        // Creates the player and job entries on the first unlock; the whole unlocks map is then
        // rewritten to disk.
        PLAYER_UNLOCKS.computeIfAbsent(playerId.toString(), k -> new HashMap<>())
            .computeIfAbsent(jobId, k -> new HashSet<>())
            .add(skillId);
        saveUnlocks();
        return UnlockResult.SUCCESS;
    }

    // --- Perk Calculations ---

    public static double getMoneyMultiplier(UUID playerId, String jobId) {
        return getEffectProduct(playerId, jobId, "money_multiplier");
    }

    public static double getXpMultiplier(UUID playerId, String jobId) {
        return getEffectProduct(playerId, jobId, "xp_multiplier");
    }

    /**
     * Multiplies the effectValue of every unlocked skill whose effectType matches, so with no
     * match it returns 1.0, the neutral multiplier. Example: unlocked skills with 1.1 and 1.2 give
     * 1.32.
     */
    private static double getEffectProduct(UUID playerId, String jobId, String effectType) {
        double product = 1.0;
        Map<String, SkillNode> tree = getSkillTree(jobId);
        Set<String> unlocked = getUnlockedSkills(playerId, jobId);
        for (String skillId : unlocked) {
            SkillNode node = tree.get(skillId);
            if (node != null && effectType.equals(node.effectType)) {
                product *= node.effectValue;
            }
        }
        return product;
    }

    /**
     * Additive counterpart of getEffectProduct: it starts at 0.0, so no matching skill gives 0.0,
     * and values 0.05 and 0.1 give about 0.15 after double rounding.
     */
    public static double getEffectValue(UUID playerId, String jobId, String effectType) {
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

    // --- Snapshots ---

    // Returns skill data rows for a job tree: [skillId, displayName, desc, icon, cost, requiredLevel, requiresCsv, effectType, effectValueStr]
    public static List<String[]> getTreeSnapshot(String jobId) {
        // Rows follow HashMap iteration order, which need not match the order in the job
        // definition.
        List<String[]> result = new ArrayList<>();
        Map<String, SkillNode> tree = getSkillTree(jobId);
        for (Map.Entry<String, SkillNode> entry : tree.entrySet()) {
            SkillNode n = entry.getValue();
            // Example: requires [a, b] becomes a,b, and an empty list becomes an empty string.
            String reqCsv = String.join(",", n.requires);
            result.add(new String[]{
                n.skillId,
                n.displayName,
                n.description,
                n.icon,
                String.valueOf(n.cost),
                String.valueOf(n.requiredLevel),
                reqCsv,
                n.effectType != null ? n.effectType : "none",
                String.valueOf(n.effectValue)
            });
        }
        return result;
    }

    public static List<String> getUnlockedList(UUID playerId, String jobId) {
        // Returns a copy, so callers can change the list without touching the stored unlocks.
        return new ArrayList<>(getUnlockedSkills(playerId, jobId));
    }

    // --- Persistence ---

    private static void loadUnlocks() {
        // With no file, the in-memory map is left as it is.
        if (!Files.exists(UNLOCKS_FILE)) {
            CobbleJobs.LOGGER.info("No player_skills.json found, starting fresh.");
            return;
        }
        try (Reader reader = Files.newBufferedReader(UNLOCKS_FILE)) {
            Type type = new TypeToken<Map<String, Map<String, Set<String>>>>() {}.getType();
            // Gson returns null for an empty file, so the check below skips putAll in that case.
            Map<String, Map<String, Set<String>>> loaded = GSON.fromJson(reader, type);
            // Merges into memory, and players from the file replace existing entries. A load error
            // is logged and leaves the map unchanged; the unreadable file is kept as
            // player_skills.json.bak, since the next save writes player_skills.json from memory.
            if (loaded != null) PLAYER_UNLOCKS.putAll(loaded);
            CobbleJobs.LOGGER.info("Loaded skill unlocks for {} player(s).", PLAYER_UNLOCKS.size());
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to load player_skills.json", e);
            try {
                Files.copy(UNLOCKS_FILE, UNLOCKS_FILE.resolveSibling("player_skills.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception copyError) {
                CobbleJobs.LOGGER.error("Failed to keep player_skills.json as player_skills.json.bak", copyError);
            }
        }
    }

    private static void saveUnlocks() {
        try {
            // Creates config/cobblejobs if it is missing. A failed write is only logged, and the
            // in-memory unlock still stands.
            if (!Files.exists(UNLOCKS_FILE.getParent())) Files.createDirectories(UNLOCKS_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(UNLOCKS_FILE)) {
                GSON.toJson(PLAYER_UNLOCKS, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save player_skills.json", e);
        }
    }

    private static String getStringOr(JsonObject obj, String key, String fallback) {
        // A missing key gives the fallback, while a value that is a JSON object or JSON null makes
        // getAsString throw.
        return obj.has(key) ? obj.get(key).getAsString() : fallback;
    }
}
