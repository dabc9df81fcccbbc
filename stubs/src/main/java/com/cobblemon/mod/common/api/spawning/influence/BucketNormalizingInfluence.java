// Stand-in for Cobblemon (not served here): BucketNormalizingInfluence, the rarity tier a spawn is planned with. The constructor is the
// form Kotlin gives a class with default arguments: (tier, gradient, strength, defaults mask, marker).
package com.cobblemon.mod.common.api.spawning.influence;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BucketNormalizingInfluence {
    private final int tier;

    public BucketNormalizingInfluence(int tier, float gradient, float strength, int defaultsMask, DefaultConstructorMarker marker) {
        this.tier = tier;
    }

    public int getTier() { return tier; }
}
