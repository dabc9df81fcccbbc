package com.ralreren.cobblejobs.mixin;

import com.ralreren.cobblejobs.EventRegistry;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Notifies the event registry after a server player successfully places a
 * block with a block item.
 */
@Mixin(class_1747.class)
public class BlockPlaceMixin {

    /**
     * Injected at RETURN, so the block is already in the world and the returned result can be
     * checked before anyone is credited.
     */
    @Inject(method = "place", at = @At("RETURN"))
    private void afterBlockPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        if (cir.getReturnValue().method_23665()) {
            // Client-side calls and placers that are not server players are skipped, so each
            // placement is reported once, from the server.
            if (!context.method_8045().method_8608() && context.method_8036() instanceof class_3222 serverPlayer) {
                // Fetch the block position and state just AFTER placement.
                class_2338 pos = context.method_8037();
                // The state is read back from the world at the placed position, so it is what
                // actually ended up there.
                class_2680 state = context.method_8045().method_8320(pos);

                EventRegistry.onBlockPlaced(serverPlayer, pos, state);
            }
        }
    }
}
