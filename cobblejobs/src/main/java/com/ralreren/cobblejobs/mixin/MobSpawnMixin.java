package com.ralreren.cobblejobs.mixin;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to intercept mob spawns coming from mob spawners.
 * Spawner-spawned mobs go through finalizeSpawn with the spawner
 * spawn reason. We add a tag so other jobs can filter them.
 */
@Mixin(class_1308.class)
public abstract class MobSpawnMixin {

    /**
     * At HEAD the tag is added before the rest of finalizeSpawn runs, and the return value is left
     * untouched.
     */
    @Inject(method = "finalizeSpawn", at = @At("HEAD"))
    private void onFinalizeSpawn(class_5425 level, class_1266 difficulty,
            class_3730 spawnType, class_1315 data, CallbackInfoReturnable<class_1315> cir) {
        // Only this spawn type gets the tag, and anything that reads it must match
        // "cobblejobs:from_spawner" exactly.
        if (spawnType == class_3730.field_16469) {
            // Tag the entity so the system knows it came from a spawner!
            ((class_1308) (Object) this).method_5780("cobblejobs:from_spawner");
        }
    }
}
