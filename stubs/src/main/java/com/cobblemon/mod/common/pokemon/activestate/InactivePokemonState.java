// Stand-in for Cobblemon (not served here): InactivePokemonState, a Pokémon in its ball.
package com.cobblemon.mod.common.pokemon.activestate;

public class InactivePokemonState extends PokemonState {
}
