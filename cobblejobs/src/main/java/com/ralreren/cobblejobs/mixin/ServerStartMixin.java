/*
 * Injects an empty handler at the head of MinecraftServer's loadLevel, so world loading runs
 * exactly as it would without this mixin.
 */
package com.ralreren.cobblejobs.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin hooking into MinecraftServer's loadLevel; the hook currently does nothing.
 */
@Mixin(MinecraftServer.class)
public class ServerStartMixin {

    @Inject(at = @At("HEAD"), method = "loadLevel")
    private void onLoadLevel(CallbackInfo info) {
    }
}
