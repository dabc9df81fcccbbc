// Stand-in for Cobblemon (not served here): Pokemon: species, types, shiny, ability, IVs, experience, state and owner.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState;
import com.cobblemon.mod.common.pokemon.activestate.PokemonState;
import com.cobblemon.mod.common.pokemon.activestate.SentOutState;

import net.minecraft.class_3222;

public class Pokemon {
    private final Species species;
    private final List<ElementalType> types;
    private final IVs ivs = new IVs();
    private boolean shiny;
    private String ability = "normal";
    private int experience;
    private PokemonState state = new InactivePokemonState();
    private class_3222 owner;
    private PokeBall caughtBall = new PokeBall("poke_ball");

    public Pokemon(Species species, List<ElementalType> types) {
        this.species = species;
        this.types = types;
    }

    public Species getSpecies() { return species; }

    public Iterable<ElementalType> getTypes() { return types; }

    public IVs getIvs() { return ivs; }

    public boolean getShiny() { return shiny; }

    public void setShiny(boolean shiny) { this.shiny = shiny; }


    public void setAbility(String ability) { this.ability = ability; }


    public PokemonState getState() { return state; }

    public void setState(PokemonState state) { this.state = state; }

    public class_3222 getOwnerPlayer() { return owner; }

    public void setOwnerPlayer(class_3222 owner) { this.owner = owner; }

    public PokeBall getCaughtBall() { return caughtBall; }

    public void setCaughtBall(PokeBall ball) { this.caughtBall = ball; }

    /**
     * Cobblemon works out level-ups and returns a result object from this call, but this stub only
     * adds xp to a counter, prints the Pokémon's console line and returns xp unchanged.
     */
    public int addExperienceWithPlayer(class_3222 player, ExperienceSource source, int xp) {
        experience += xp;
        standin.Out.line(line());
        return xp;
    }

    /** The console's line for this Pokémon: its entity number when it is out, species, shiny, ability, IVs, XP. */
    public String line() {
        String number = state instanceof SentOutState out ? "#" + out.getEntity().number + " " : "";
        StringBuilder ivList = new StringBuilder();
        for (Stats stat : Stats.values()) ivList.append(ivList.length() > 0 ? "," : "").append(ivs.getOrDefault(stat));
        return "[pokemon] " + number + species.getResourceIdentifier() + " shiny=" + shiny + " ability=" + ability
                + " ivs=" + ivList + " xp=" + experience;
    }
}
