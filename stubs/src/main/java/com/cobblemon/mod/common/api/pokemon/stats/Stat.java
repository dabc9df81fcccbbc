// Stand-in for Cobblemon (not served here): Stat.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
