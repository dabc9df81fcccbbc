/*
 * Server-side startup for the mod: loads config, job definitions, saved player data and skill
 * trees, then registers event listeners, networking and the /cobblejobs command tree. The load
 * calls come before the listener, packet and command registrations, so handlers that fire later
 * find the managers' data in place. Using the command needs permission level 2. Each of its
 * reload, resetmarket and addxp subcommands changes manager state, then calls
 * EconomyManager.sendSyncPacket for the affected players so their job board shows the new values.
 */
package com.ralreren.cobblejobs;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobbleJobs implements ModInitializer {
    public static final String MOD_ID = "cobblejobs";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("CobbleJobs initializing...");

        // 1. Load configs
        ConfigManager.load();

        // 2. Load job definitions and saved player data
        JobManager.init();
        // PlayerDataManager and SkillTreeManager are read only here at startup. The reload
        // subcommand re-reads config and job files but neither of these, nor the saved player job
        // assignments that JobManager.init also loads.
        PlayerDataManager.init();
        SkillTreeManager.init();

        // 3. Register event listeners
        EventRegistry.register();

        // 4. Register networking packets
        CobbleJobsNetworking.init();

        // 5. Register server commands
        registerCommands();

        LOGGER.info("CobbleJobs initialized!");
    }

    private void registerCommands() {
        // The lambda builds the whole tree each time the callback fires and hands it to the
        // dispatcher it is given, rather than registering anything at once.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                class_2170.method_9247("cobblejobs")
                    .requires(src -> src.method_9259(2)) // OP level 2
                    .then(class_2170.method_9247("reload")
                        .executes(ctx -> {
                            ConfigManager.load();
                            // loadAllJobs clears and rebuilds the job map from the jobs folder;
                            // player job assignments, switch cooldowns and market multipliers held
                            // in memory stay as they were.
                            JobManager.loadAllJobs();

                            // Re-sync all online players with new config
                            for (class_3222 player :
                                    ctx.getSource().method_9211().method_3760().method_14571()) {
                                // A sync refreshes a job board that is open and opens none.
                                EconomyManager.sendSyncPacket(player);
                            }

                            ctx.getSource().method_9226(
                                () -> class_2561.method_43470("§aCobbleJobs configs and jobs reloaded!"),
                                true
                            );
                            // The command result is 1 for one successful run.
                            return 1;
                        })
                    )
                    .then(class_2170.method_9247("resetmarket")
                        .executes(ctx -> {
                            // Only the jobs currently loaded are reset, each to the default in the
                            // config now in memory, so a default edited on disk takes effect only
                            // after a reload.
                            EconomyManager.resetMultipliers();

                            // Re-sync all online players
                            for (class_3222 player :
                                    ctx.getSource().method_9211().method_3760().method_14571()) {
                                EconomyManager.sendSyncPacket(player);
                            }

                            // The message re-reads defaultMultiplier, so it shows the value just
                            // applied; a default of 1.0 prints as 1.00x.
                            ctx.getSource().method_9226(
                                () -> class_2561.method_43470(
                                    String.format("§aMarket reset! All job multipliers restored to §e%.2fx§a.",
                                        ConfigManager.config.defaultMultiplier)
                                ),
                                true
                            );
                            return 1;
                        })
                    )
                    .then(class_2170.method_9247("addxp")
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                            .then(class_2170.method_9244("jobId", StringArgumentType.word())
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        class_3222 target = class_2186.method_9315(ctx, "target");
                                        String jobId = StringArgumentType.getString(ctx, "jobId");
                                        // The integer(1) bound makes the parser reject 0 or
                                        // negative amounts before this runs. jobId is a single
                                        // word, passed on as typed with no lookup in JobManager
                                        // here.
                                        int amount = IntegerArgumentType.getInteger(ctx, "amount");

                                        // The level count that addXp returns is used only in the
                                        // admin's feedback text.
                                        int levelsGained = PlayerDataManager.addXp(
                                                target.method_5667(), jobId, amount);

                                        ctx.getSource().method_9226(
                                            () -> class_2561.method_43470(
                                                String.format("Added %d XP to %s for the '%s' job. They gained %d level(s).",
                                                    amount,
                                                    target.method_5477().getString(),
                                                    jobId,
                                                    levelsGained)
                                            ),
                                            true
                                        );
                                        // The target is told of the grant, then sent a sync
                                        // packet, which refreshes their job board if it is open.
                                        target.method_43496(
                                            class_2561.method_43470(
                                                String.format("§aAn admin granted you %d XP for your %s job!",
                                                    amount, jobId)
                                            )
                                        );

                                        // Re-sync them
                                        EconomyManager.sendSyncPacket(target);

                                        return 1;
                                    })
                                )
                            )
                        )
                    )
            );
        });
    }
}
