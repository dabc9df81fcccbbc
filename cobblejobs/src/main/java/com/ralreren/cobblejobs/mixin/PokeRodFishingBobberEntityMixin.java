package com.ralreren.cobblejobs.mixin;

import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.ralreren.cobblejobs.JobManager;
import com.ralreren.cobblejobs.SkillTreeManager;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Angler Abyssal Lure ability.
 *
 * Intercepts the `tier` argument passed to the `BucketNormalizingInfluence`
 * constructor in planSpawn() via `@ModifyArg`, so the original code runs normally
 * but may receive a higher spawn rarity bucket. Only applies when the fishing
 * player is currently an Angler.
 */
@Mixin(value = PokeRodFishingBobberEntity.class, remap = false)
public abstract class PokeRodFishingBobberEntityMixin {

    /** Extra spawn-rarity tiers added when the Abyssal Lure procs. */
    private static final int COBBLEJOBS$ABYSSAL_LURE_TIER_BOOST = 5;

    /**
     * @ModifyArg targeting the `tier` argument (index 0) in the construction of
     * `BucketNormalizingInfluence`. We read the fishing player's job and return the
     * boosted tier to force a higher rarity bucket when the Abyssal Lure rolls.
     */
    @ModifyArg(
            method = "planSpawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/api/spawning/influence/BucketNormalizingInfluence;<init>(IFFILkotlin/jvm/internal/DefaultConstructorMarker;)V"
            ),
            index = 0,
            remap = false
    )
    private int cobblejobs$abyssalLureBucketBump(int originalTier) {
        // Only a class_3222 player can get the boost. A null or any other player type falls
        // through with the tier unchanged, since instanceof is false for null.
        class_1657 player = ((PokeRodFishingBobberEntity) (Object) this).method_6947();
        if (!(player instanceof class_3222 serverPlayer)) return originalTier;

        // The job id must equal "angler" exactly and case-sensitively. Calling equals on the
        // literal also keeps a null job from throwing.
        if (!"angler".equals(JobManager.getPlayerJob(serverPlayer.method_5667()))) {
            return originalTier;
        }

        // Guard: no rarity bonus means nothing to roll.
        double rarityBonus = SkillTreeManager.getEffectValue(serverPlayer.method_5667(), "angler", "rarity_bonus");
        if (rarityBonus <= 0) return originalTier;

        // The bonus value is the proc chance, so it isn't automatic every cast.
        if (Math.random() >= rarityBonus) return originalTier;

        // The message is sent only when the lure procs, once per proc, before the boosted tier is
        // returned.
        serverPlayer.method_43496(
                class_2561.method_43470("§3🌊 Abyssal Lure! Spawn rarity promoted for this catch.")
        );

        // No clamp is applied here. For example, an original tier of 2 becomes 7, and a bonus of
        // 1.0 or more procs on every cast because Math.random() is below 1.
        return originalTier + COBBLEJOBS$ABYSSAL_LURE_TIER_BOOST;
    }
}
