// Stand-in for Cobblemon (not served here): PokeRodFishingBobberEntity, the Poké Rod's bobber: its wait and travel countdowns tick down,
// and planSpawn builds the spawning influence with the rarity tier it is given.
package com.cobblemon.mod.common.entity.fishing;

import com.cobblemon.mod.common.api.spawning.influence.BucketNormalizingInfluence;

import net.minecraft.class_1299;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public class PokeRodFishingBobberEntity extends class_1536 {
    public static final class_1299<PokeRodFishingBobberEntity> TYPE = class_1299.register("cobblemon:poke_bobber", (t, w) -> new PokeRodFishingBobberEntity(w, null));
    private int waitCountdown = 100;
    private int fishTravelCountdown = 40;
    private int rarityTier;

    public PokeRodFishingBobberEntity(class_1937 world, class_1657 owner) {
        super(TYPE, world, owner);
    }

    public int getWaitCountdown() { return waitCountdown; }

    public int getFishTravelCountdown() { return fishTravelCountdown; }

    @Override public void tick() {
        super.tick();
        if (waitCountdown > 0) waitCountdown--;
        if (fishTravelCountdown > 0) fishTravelCountdown--;
    }

    /** The bite: the spawn is planned with the rarity tier the bobber was given. */
    public BucketNormalizingInfluence planSpawn() {
        return new BucketNormalizingInfluence(rarityTier, 0f, 0f, 6, null);
    }
}
