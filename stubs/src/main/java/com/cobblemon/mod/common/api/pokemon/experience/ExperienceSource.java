// Stand-in for Cobblemon (not served here): ExperienceSource.
package com.cobblemon.mod.common.api.pokemon.experience;

public interface ExperienceSource {
}
