// Stand-in for Cobblemon (not served here): BattleRegistry, the battles under way.
package com.cobblemon.mod.common.battles;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();
    private static final Map<UUID, PokemonBattle> BATTLES = new HashMap<>();

    private BattleRegistry() {}

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return BATTLES.get(player.method_5667());
    }

    public static void startBattle(PokemonBattle battle) { BATTLES.put(battle.getPlayerId(), battle); }

    public static void closeBattle(UUID playerId) { BATTLES.remove(playerId); }
}
