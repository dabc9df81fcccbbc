// Stand-in for Cobblemon (not served here): IVs, one value from 0 to 31 a stat.
package com.cobblemon.mod.common.pokemon;

import java.util.EnumMap;
import java.util.Map;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

public class IVs {
    private final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public void set(Stat stat, int value) { values.put((Stats) stat, value); }

    public int getOrDefault(Stat stat) { return values.getOrDefault((Stats) stat, 0); }
}
