/*
 * Grants a job tag permission through LuckPerms only when that mod is loaded; otherwise it returns
 * false and logs a notice.
 */
package com.ralreren.cobblejobs;

import com.ralreren.cobblejobs.integration.LuckPermsIntegration;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class JobTagGrants {

    /**
     * Set on the first call without LuckPerms, so later calls skip the notice.
     */
    private static volatile boolean missingLpLogged = false;

    private JobTagGrants() {}

    public static boolean grantJobTag(class_3222 player, String jobId) {
        // Checked first, so the integration class is never reached without LuckPerms.
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            if (!missingLpLogged) {
                missingLpLogged = true;
                CobbleJobs.LOGGER.info("LuckPerms not detected; skipping permission-based job tag sync.");
            }
            return false;
        }
        return LuckPermsIntegration.grantJobTag(player, jobId);
    }
}
