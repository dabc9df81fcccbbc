// Stand-in for Cobblemon (not served here): Stats, the six permanent ones.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats implements Stat { HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED }
