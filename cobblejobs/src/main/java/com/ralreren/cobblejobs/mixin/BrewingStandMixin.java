package com.ralreren.cobblejobs.mixin;

import com.ralreren.cobblejobs.EventRegistry;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2589;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into vanilla's {@code BrewingStandBlockEntity.doBrew(...)}
 * method.
 *
 * <p>Each brew is credited to the player closest to the brewing stand
 * within 8 blocks.</p>
 *
 * <p>The first argument of the hook is a level; we only act when
 * it is a server level to avoid firing on the client.</p>
 */
@Mixin(class_2589.class)
public class BrewingStandMixin {

    /**
     * HEAD runs once per brew, before the brew changes the items, so each call credits at most one
     * player.
     */
    @Inject(method = "doBrew", at = @At("HEAD"))
    private static void onBrew(class_1937 level, class_2338 pos, class_2371<class_1799> items, CallbackInfo ci) {
        // Only act on the server.
        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }

        // Find the nearest player within 8 blocks of this brewing stand
        class_238 searchBox = new class_238(pos).method_1014(8.0D);
        // The box is axis-aligned and reaches 8 blocks out on each axis from the stand's block, so
        // "within 8 blocks" holds per axis, not as a radius.
        List<class_3222> nearbyPlayers = serverLevel.method_18467(class_3222.class, searchBox);

        // With no player in the box, nobody is credited for this brew.
        if (nearbyPlayers.isEmpty()) {
            return;
        }

        class_3222 closest = null;
        double closestDist = Double.MAX_VALUE;
        for (class_3222 player : nearbyPlayers) {
            // Distance is measured to the centre of the stand's block, hence the 0.5 offsets.
            double dist = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5);
            // Strict less-than keeps the first player found when two are equally close.
            if (dist < closestDist) {
                closestDist = dist;
                closest = player;
            }
        }

        if (closest != null) {
            EventRegistry.onBrewPotion(closest, "default");
        }
    }
}
