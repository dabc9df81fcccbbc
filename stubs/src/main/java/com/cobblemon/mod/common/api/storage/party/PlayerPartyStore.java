// Stand-in for Cobblemon (not served here): PlayerPartyStore, up to six Pokémon.
package com.cobblemon.mod.common.api.storage.party;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PlayerPartyStore implements Iterable<Pokemon> {
    private final List<Pokemon> slots = new ArrayList<>();


    public boolean add(Pokemon pokemon) {
        if (slots.size() >= 6) return false;
        return slots.add(pokemon);
    }

    @Override public Iterator<Pokemon> iterator() { return slots.iterator(); }
}
