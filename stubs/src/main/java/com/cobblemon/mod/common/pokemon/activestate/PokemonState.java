// Stand-in for Cobblemon (not served here): PokemonState.
package com.cobblemon.mod.common.pokemon.activestate;

public abstract class PokemonState {
}
