// Stand-in for Cobblemon (not served here): PokeBall, known by its item's name.
package com.cobblemon.mod.common.pokeball;

public record PokeBall(String name) {
    public String getName() { return name; }
}
