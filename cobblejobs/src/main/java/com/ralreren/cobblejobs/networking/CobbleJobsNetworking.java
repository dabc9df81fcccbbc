package com.ralreren.cobblejobs.networking;

import com.ralreren.cobblejobs.CobbleJobs;
import com.ralreren.cobblejobs.EconomyManager;
import com.ralreren.cobblejobs.JobManager;
import com.ralreren.cobblejobs.PlayerDataManager;
import com.ralreren.cobblejobs.SkillTreeManager;

import io.wispforest.owo.network.OwoNetChannel;
import io.wispforest.owo.network.ServerAccess;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Manages OwoNetChannel packet registration and sending for CobbleJobs.
 *
 * Packets:
 * - SyncEconomyPacket  (Server → Client): sends multipliers + current job
 * - RequestEconomyPacket (Client → Server): player opens menu, asks for fresh data
 * - JoinJobPacket      (Client → Server): player selects a job from the UI
 * - SyncSkillTreePacket (Server → Client): sends skill tree for a specific job
 * - RequestSkillTreePacket (Client → Server): player clicks the Skills button
 * - UnlockSkillPacket  (Client → Server): player asks to unlock a skill
 */
public class CobbleJobsNetworking {

    /** The OwoNetChannel instance for all CobbleJobs packets. */
    public static final OwoNetChannel CHANNEL = OwoNetChannel
            .create(class_2960.method_60655("cobblejobs", "main"));

    // ── Packet Records ───────────────────────────────────────────────────

    /**
     * Sent from server to client to update the client's view of job multipliers,
     * display names, the player's current job, and progression (level, XP, SP)
     * for every job.
     *
     * The progression map stores per-job entries as int arrays with 4 elements:
     * {level, xpInLevel, xpNeededForNextLevel, skillPoints}. cooldownMs is the job-switch
     * cooldown left for this player, 0 when none.
     */
    public record SyncEconomyPacket(Map<String, Double> multipliers, Map<String, String> displayNames,
            String currentJob, Map<String, int[]> progression, long cooldownMs) {
    }

    /**
     * Sent from client to server when the player opens the Job Board menu.
     * No payload needed — the server knows which player sent it.
     */
    public record RequestEconomyPacket() {
    }

    /**
     * Sent from client to server when the player clicks "Join" on a specific
     * job
     * in the menu UI.
     */
    public record JoinJobPacket(String jobId) {
    }

    /**
     * Sent from server to client to sync the full skill tree for a specific job.
     *
     * @param jobId          the job this tree belongs to
     * @param skills         ordered list of skill entries
     * @param unlockedSkills list of skillId values the player has unlocked in this
     *                       tree
     * @param playerLevel    current level of the player in this job
     * @param skillPoints    available skill points the player has in this job
     * @param lore           the job definition's lore lines
     */
    public record SyncSkillTreePacket(String jobId, List<String[]> skills, List<String> unlockedSkills, int playerLevel,
            int skillPoints, List<String> lore) {
    }

    /**
     * Sent from client to server to request the skill tree for a specific job.
     */
    public record RequestSkillTreePacket(String jobId) {
    }

    /**
     * Sent from client to server to unlock a specific skill.
     */
    public record UnlockSkillPacket(String jobId, String skillId) {
    }

    // ── Initialization ───────────────────────────────────────────────────

    /**
     * Initialize networking: register packets and handlers.
     */
    public static void init() {
        // Register client-bound payloads as deferred (their handlers are registered on the client)
        CHANNEL.registerClientboundDeferred(SyncEconomyPacket.class);
        // Only the payload types are registered here, and their handlers are registered on the
        // client.
        CHANNEL.registerClientboundDeferred(SyncSkillTreePacket.class);

        // Handler for server-bound request from client → server
        CHANNEL.registerServerbound(RequestEconomyPacket.class, (message, access) -> {
            // The player is always the packet's sender, so a client can only request a sync of its
            // own data.
            class_3222 player = access.player();
            EconomyManager.sendSyncPacket(player);
        });

        // Handler for server-bound join job request from client → server
        CHANNEL.registerServerbound(JoinJobPacket.class, (message, access) -> {
            class_3222 player = access.player();
            // The jobId is taken from the client as it was sent, and any check on it is left to
            // JobManager.
            String jobId = message.jobId();

            // Let JobManager handle the job change
            String err = JobManager.trySetPlayerJob(player.method_5667(), jobId);
            // A non-null string from trySetPlayerJob is an error and is shown with §c; null means
            // the join went through.
            if (err != null) {
                player.method_43496(class_2561.method_43470("§c" + err));
            } else {
                String displayName = JobManager.getDisplayName(jobId);
                player.method_43496(
                        class_2561.method_43470("§aSuccessfully joined the " + displayName + " job!"));
            }
        });

        // Handler for server-bound skill tree request
        CHANNEL.registerServerbound(RequestSkillTreePacket.class, (message, access) -> {
            class_3222 player = access.player();
            sendSkillTreePacket(player, message.jobId());
        });

        // Handler for server-bound unlock skill request
        CHANNEL.registerServerbound(UnlockSkillPacket.class, (message, access) -> {
            class_3222 player = access.player();
            String jobId = message.jobId();
            String skillId = message.skillId();

            // The jobId and skillId come from the client unchanged, and tryUnlock alone decides
            // the outcome.
            SkillTreeManager.UnlockResult result = SkillTreeManager.tryUnlock(player.method_5667(), jobId, skillId);
            switch (result) {
                case SUCCESS -> {
                    player.method_43496(class_2561.method_43470("§a§l✓ Skill unlocked!"));
                    // Only on SUCCESS is the tree resent, so the client sees the new unlock and
                    // its current skill points.
                    sendSkillTreePacket(player, jobId);
                }
                case ALREADY_UNLOCKED -> player.method_43496(class_2561.method_43470("§7You already have that skill."));
                case LEVEL_TOO_LOW -> player.method_43496(class_2561.method_43470("§cYour level is too low for that skill."));
                case MISSING_PREREQUISITE -> player.method_43496(
                        class_2561.method_43470("§cYou need to unlock the prerequisite skill(s) first."));
                case NOT_ENOUGH_POINTS -> player.method_43496(class_2561.method_43470("§cNot enough skill points."));
                case INVALID_SKILL -> player.method_43496(class_2561.method_43470("§cInvalid skill."));
                // Any other result gets no message and no resend.
                default -> {
                }
            }
        });

        CobbleJobs.LOGGER.info("CobbleJobs networking channel registered.");
    }

    // ── Sending Helpers ──────────────────────────────────────────────────

    /**
     * Send a SyncEconomyPacket to a specific online player.
     *
     * @param player  the target player
     * @param payload the packet data to send
     */
    public static void sendToPlayer(class_3222 player, SyncEconomyPacket payload) {
        // Goes to this one player only.
        CHANNEL.serverHandle(player).send(payload);
    }

    /**
     * Send a SyncSkillTreePacket to a specific online player for a given job.
     */
    public static void sendSkillTreePacket(class_3222 player, String jobId) {
        List<String[]> treeSnapshot = SkillTreeManager.getTreeSnapshot(jobId);
        List<String> unlocked = SkillTreeManager.getUnlockedList(player.method_5667(), jobId);
        // Level and skill points are read at send time, so the packet reflects any unlock made
        // just before this call.
        PlayerDataManager.JobProgress prog = PlayerDataManager.getProgress(player.method_5667(), jobId);
        CHANNEL.serverHandle(player)
                .send(new SyncSkillTreePacket(jobId, treeSnapshot, unlocked, prog.level, prog.skillPoints,
                        JobManager.getLore(jobId)));
    }
}
