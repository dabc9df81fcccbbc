// Stand-in for Cobblemon (not served here): PokemonProperties, the properties the mod sets: shiny=yes and ability=ha.
package com.cobblemon.mod.common.api.pokemon;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    private final Map<String, String> values;

    private PokemonProperties(Map<String, String> values) {
        this.values = values;
    }

    public static final class Companion {
        private Companion() {}

        /** Reads space-separated key=value pairs. */
        public PokemonProperties parse(String text) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String part : text.trim().split("\\s+")) {
                int eq = part.indexOf('=');
                if (eq > 0) values.put(part.substring(0, eq).toLowerCase(), part.substring(eq + 1).toLowerCase());
            }
            return new PokemonProperties(values);
        }
    }

    /**
     * Only the shiny and ability keys take effect in this stub, while Cobblemon's
     * PokemonProperties applies many more, such as species and level.
     */
    public void apply(Pokemon pokemon) {
        String shiny = values.get("shiny");
        if (shiny != null) pokemon.setShiny(shiny.equals("yes") || shiny.equals("true"));
        String ability = values.get("ability");
        if (ability != null) pokemon.setAbility(ability.equals("ha") ? "hidden" : ability);
    }
}
