// Stand-in for Cobblemon (not served here): PokemonCatchRateEvent, the catch rate of a thrown ball, which listeners may change.
package com.cobblemon.mod.common.api.events.pokeball;

import net.minecraft.class_1297;

public class PokemonCatchRateEvent {
    private final class_1297 thrower;
    private float catchRate;

    public PokemonCatchRateEvent(class_1297 thrower, float catchRate) {
        this.thrower = thrower;
        this.catchRate = catchRate;
    }

    public class_1297 getThrower() { return thrower; }


    public float getCatchRate() { return catchRate; }

    public void setCatchRate(float catchRate) { this.catchRate = catchRate; }
}
