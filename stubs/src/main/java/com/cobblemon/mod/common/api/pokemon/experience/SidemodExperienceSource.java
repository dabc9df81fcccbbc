// Stand-in for Cobblemon (not served here): SidemodExperienceSource, experience another mod gives.
package com.cobblemon.mod.common.api.pokemon.experience;

public record SidemodExperienceSource(String sidemodId) implements ExperienceSource {
}
