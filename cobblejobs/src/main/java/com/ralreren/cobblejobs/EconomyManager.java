package com.ralreren.cobblejobs;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

/**
 * Multipliers live only in this map and nothing here writes them to disk, so a restart starts
 * every job at the default again.
 */
public class EconomyManager {

    // Runtime market state: jobId → current multiplier
    private static final Map<String, Double> multipliers = new HashMap<>();

    /**
     * Gets the current market multiplier for a job. Initializes to the default
     * value from config if the job hasn't been seen before.
     */
    public static double getMultiplier(String jobId) {
        // The default is stored, not just returned, so any id looked up, loaded or not, gains an
        // entry that later appears in sync snapshots.
        return multipliers.computeIfAbsent(jobId, id -> ConfigManager.config.defaultMultiplier);
    }

    /**
     * Processes a payout when a player performs a job-relevant action.
     * Applies the current multiplier and skill bonus and sends a command to UltraEconomy.
     *
     * @param player    The player who earned the money
     * @param jobId     The job the action belongs to
     * @param baseAmount The base payout amount before multiplier
     */
    public static double handlePayout(class_3222 player, String jobId, double baseAmount) {
        double multiplier = getMultiplier(jobId);
        double skillBonus = SkillTreeManager.getMoneyMultiplier(player.method_5667(), jobId);
        // Example: base 10, multiplier 1.2 and skill bonus 1.1 give 13.2, sent in the command as
        // "13.20".
        double finalAmount = baseAmount * multiplier * skillBonus;

        // Send console command to UltraEconomy. The amount is written with a dot, whatever the
        // server's locale, so the command parses it.
        String command = String.format(Locale.ROOT, "ultraeconomy deposit %.2f pokegold %s",
                finalAmount, player.method_5477().getString());

        // Execute the command through the server
        if (player.method_5682() != null) {
            // When method_5682() returns null the command is skipped, but the payout is still
            // logged and returned.
            player.method_5682().method_3734().method_44252(
                    player.method_5682().method_3739(), command);
        }

        CobbleJobs.LOGGER.info("Payout: {} receives {} pokegold for job '{}' (base={}, mult={})",
                player.method_5477().getString(),
                String.format("%.2f", finalAmount),
                jobId,
                baseAmount,
                String.format("%.3f", multiplier));

        return finalAmount;
    }

    /**
     * Applies the market decay for a job that was just "worked".
     * The worked job's multiplier drops, and all other jobs' multipliers rise
     * to receive the redistributed share.
     *
     * @param workedJobId The job ID that was just worked
     * @param xp          The action's XP; the decay is decayAmount per XP point
     */
    public static void applyMarketDecay(String workedJobId, int xp) {
        // Make sure all known jobs are initialized
        Set<String> allJobIds = JobManager.getAllJobIds();
        for (String id : allJobIds) {
            multipliers.computeIfAbsent(id, k -> ConfigManager.config.defaultMultiplier);
        }

        int n = allJobIds.size();
        // With one job or none, nothing changes, not even the worked job's multiplier.
        if (n <= 1) return; // No redistribution if only one job exists

        // Calculate how much the worked job loses
        double workedCurrent = getMultiplier(workedJobId);
        // Example: five jobs, decay 0.01 and an action worth 10 XP, worked job at 1.0 drops to 0.9
        // and each of the other four gains 0.025.
        double workedNew = workedCurrent - ConfigManager.config.decayAmount * xp;

        // Clamp worked job to its floor
        if (workedNew < ConfigManager.config.minMultiplier) {
            // Hitting the floor hands out nothing, even the part of the decay that applied: min
            // 0.5, current 0.55, decay 0.01 and 10 XP gives 0.5 and others unchanged.
            workedNew = ConfigManager.config.minMultiplier;
            // Others are not compensated in this case
            multipliers.put(workedJobId, workedNew);
            return;
        }

        double actualDecay = workedCurrent - workedNew;
        double share = actualDecay / (n - 1);

        // Apply decay to worked job
        multipliers.put(workedJobId, workedNew);

        // Redistribute to all other jobs
        for (String id : allJobIds) {
            if (id.equals(workedJobId)) continue;

            double current = getMultiplier(id);
            // A gain above the cap is lost, so the market total holds only while no job is capped.
            double updated = Math.min(current + share, ConfigManager.config.maxMultiplier);
            multipliers.put(id, updated);
        }

        // Final clamp pass
        for (String id : allJobIds) {
            // Every loaded id got an entry in the loop at the top, so get() is not null here. This
            // pass also pulls values back into range after min or max change in config.
            double val = multipliers.get(id);
            multipliers.put(id, Math.max(ConfigManager.config.minMultiplier,
                    Math.min(ConfigManager.config.maxMultiplier, val)));
        }
    }

    /**
     * Resets all multipliers to the configured default value.
     * Used by the admin command /cobblejobs resetmarket.
     */
    public static void resetMultipliers() {
        double defaultVal = ConfigManager.config.defaultMultiplier;
        for (String jobId : JobManager.getAllJobIds()) {
            multipliers.put(jobId, defaultVal);
        }
        CobbleJobs.LOGGER.info("Market multipliers reset to default ({}) for all {} jobs.",
                defaultVal, multipliers.size());
    }

    /**
     * Sends the current market state to a specific player via networking.
     * Includes multipliers, display names, player job, and progression data.
     */
    public static void sendSyncPacket(class_3222 player) {
        // Ensure all jobs are initialized in the multipliers map
        for (String id : JobManager.getAllJobIds()) {
            multipliers.computeIfAbsent(id, k -> ConfigManager.config.defaultMultiplier);
        }

        // Copy to a serializable map
        Map<String, Double> snapshot = new HashMap<>(multipliers);
        Map<String, String> displayNames = JobManager.getAllDisplayNames();
        String currentJob = JobManager.getPlayerJob(player.method_5667());
        // An empty string stands for "no job" in the packet.
        if (currentJob == null) currentJob = "";
        Map<String, int[]> progression = PlayerDataManager.getPlayerSnapshot(player.method_5667());

        CobbleJobsNetworking.sendToPlayer(player,
                new CobbleJobsNetworking.SyncEconomyPacket(snapshot, displayNames, currentJob, progression,
                        JobManager.getSwitchCooldownRemaining(player.method_5667())));
    }
}
