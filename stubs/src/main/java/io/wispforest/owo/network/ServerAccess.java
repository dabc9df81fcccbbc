// Stand-in for owo-lib (not served here): ServerAccess, the sending player of a serverbound packet.
package io.wispforest.owo.network;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public record ServerAccess(class_3222 player) {
    public MinecraftServer runtime() { return player.method_5682(); }
}
