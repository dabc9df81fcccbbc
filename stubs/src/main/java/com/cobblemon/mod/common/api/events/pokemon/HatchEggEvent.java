// Stand-in for Cobblemon (not served here): HatchEggEvent, with its Post stage after the egg hatched.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public abstract class HatchEggEvent {
    private final class_3222 player;

    protected HatchEggEvent(class_3222 player) {
        this.player = player;
    }

    public class_3222 getPlayer() { return player; }

    public static class Post extends HatchEggEvent {
        private final Pokemon pokemon;

        public Post(class_3222 player, Pokemon pokemon) {
            super(player);
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() { return pokemon; }
    }
}
