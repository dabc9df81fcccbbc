package com.ralreren.cobblejobs;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;
import com.ralreren.cobblejobs.ui.JobsScreen;
import com.ralreren.cobblejobs.ui.SkillTreeScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class CobbleJobsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register keybind
        CobbleJobsKeybinds.register();

        // Listen for sync packet from server
        CobbleJobsNetworking.CHANNEL.registerClientbound(
                CobbleJobsNetworking.SyncEconomyPacket.class,
                (message, access) -> {
                    // Data is stored before the screen is built. A sync sent after reload,
                    // resetmarket or addxp leaves any other open screen, or none, as it is.
                    JobsScreen.updateData(
                            message.multipliers(),
                            message.displayNames(),
                            message.currentJob(),
                            message.progression(),
                            message.cooldownMs()
                    );
                    class_310 client = class_310.method_1551();
                    if (JobsScreen.openRequested || client.field_1755 instanceof JobsScreen) {
                        JobsScreen.openRequested = false;
                        client.method_1507(new JobsScreen());
                    }
                }
        );

        // Listen for skill tree sync packet from server
        CobbleJobsNetworking.CHANNEL.registerClientbound(
                CobbleJobsNetworking.SyncSkillTreePacket.class,
                (message, access) -> {
                    // Every skill tree sync replaces the current screen with a new SkillTreeScreen.
                    SkillTreeScreen.updateData(
                            message.jobId(),
                            message.skills(),
                            message.unlockedSkills(),
                            message.playerLevel(),
                            message.skillPoints(),
                            message.lore()
                    );
                    class_310.method_1551().method_1507(new SkillTreeScreen());
                }
        );
    }
}
