// Stand-in for Cobblemon (not served here): PokemonStoreManager, each player's party.
package com.cobblemon.mod.common.api.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import net.minecraft.class_3222;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();

    public PlayerPartyStore getParty(class_3222 player) {
        // Parties start empty and unsaved, unlike Cobblemon's stored ones.
        return parties.computeIfAbsent(player.method_5667(), id -> new PlayerPartyStore());
    }
}
