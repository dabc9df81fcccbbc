package com.ralreren.cobblejobs.integration;

import com.ralreren.cobblejobs.CobbleJobs;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.types.PermissionNode;
import net.minecraft.class_3222;

/**
 * LuckPerms-backed permission sync for player job tags.
 *
 * Callers must gate it behind
 * {@code FabricLoader.getInstance().isModLoaded("luckperms")} so we don't
 * trigger a NoClassDefFoundError when LuckPerms is absent.
 *
 * Permission nodes are of the form {@code cosmetictags.tag.<jobId>}.
 */
public final class LuckPermsIntegration {

    /**
     * For example, job "miner" gives node "cosmetictags.tag.miner".
     */
    public static final String PERM_PREFIX = "cosmetictags.tag.";

    private LuckPermsIntegration() {}

    /**
     * Grants the {@code cosmetictags.tag.<jobId>} permission node to a player.
     *
     * @return true if the grant was applied (LuckPerms API reachable and the
     *         player's user data was loaded); false if the LuckPerms user was
     *         not cached or the API threw.
     */
    public static boolean grantJobTag(class_3222 player, String jobId) {
        // Throwable is caught so that an unavailable provider or a linkage error returns false
        // instead of propagating to the caller.
        try {
            LuckPerms api = LuckPermsProvider.get();
            User user = api.getUserManager().getUser(player.method_5667());
            // Only already-loaded users are returned. No load is attempted here.
            if (user == null) {
                CobbleJobs.LOGGER.debug("LuckPerms user not cached for {} \u2014 skipping job tag grant.",
                        player.method_7334().getName());
                return false;
            }
            String permNode = PERM_PREFIX + jobId;
            user.data().add(PermissionNode.builder(permNode).build());
            // The save is not awaited, so true means the node was added in memory and a save was
            // requested.
            api.getUserManager().saveUser(user);
            return true;
        } catch (Throwable t) {
            CobbleJobs.LOGGER.warn("Failed to grant job tag '{}' to {}: {}",
                    jobId, player.method_7334().getName(), t.toString());
            return false;
        }
    }
}
