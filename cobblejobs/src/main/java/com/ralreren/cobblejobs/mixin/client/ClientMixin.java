package com.ralreren.cobblejobs.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin hooking into the Minecraft client's run method; the hook currently does nothing.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class ClientMixin {

    /**
     * The CLIENT environment annotation limits this hook to the client; at HEAD it runs before the
     * rest of run, and the empty body changes nothing.
     */
    @Inject(at = @At("HEAD"), method = "run")
    private void onRun(CallbackInfo info) {
    }
}
