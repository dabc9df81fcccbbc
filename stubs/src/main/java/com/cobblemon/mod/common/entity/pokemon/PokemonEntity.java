// Stand-in for Cobblemon (not served here): PokemonEntity, a Pokémon in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class PokemonEntity extends class_1314 {
    public static final class_1299<PokemonEntity> TYPE = class_1299.register("cobblemon:pokemon", (t, w) -> new PokemonEntity(w, null));
    private final Pokemon pokemon;

    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(TYPE, world);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    @Override public String describe() { return pokemon.getSpecies().getResourceIdentifier().toString(); }
}
