/*
 * Client-side key binding that opens the job board: a key with default code 78 is registered, and
 * at the end of every client tick its pending presses are drained. Each press made while
 * field_1724 is set flags JobsScreen.openRequested and asks the server for fresh data. The sync
 * handler in CobbleJobsClient then opens the screen when the reply arrives.
 */
package com.ralreren.cobblejobs;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;
import com.ralreren.cobblejobs.ui.JobsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class CobbleJobsKeybinds {

    public static class_304 openJobsMenuKey;

    public static void register() {
        openJobsMenuKey = KeyBindingHelper.registerKeyBinding(
            new class_304(
                "key.cobblejobs.open_menu",       // Translation key
                class_3675.class_307.field_1668,  // Key type
                78,                                // Default key: N
                "category.cobblejobs.main"         // Category
            )
        );

        // Check for key press every client tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openJobsMenuKey.method_1436()) {
                if (client.field_1724 != null) {
                    // Send request to server for fresh data
                    JobsScreen.openRequested = true;
                    CobbleJobsNetworking.CHANNEL.clientHandle().send(
                            new CobbleJobsNetworking.RequestEconomyPacket()
                    );
                }
            }
        });
    }
}
