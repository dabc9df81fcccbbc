// Stand-in for Cobblemon (not served here): PokemonBattle, here only its players and turn.
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public class PokemonBattle {
    private final UUID playerId;
    private final int turn;

    public PokemonBattle(UUID playerId, int turn) {
        this.playerId = playerId;
        this.turn = turn;
    }

    public UUID getPlayerId() { return playerId; }

    public int getTurn() { return turn; }
}
