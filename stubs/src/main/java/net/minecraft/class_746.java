// Stand-in for Minecraft 1.21.1 (not served here): ClientPlayerEntity, the client's copy of its player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_1937 world, GameProfile profile) {
        super(world, profile);
    }
}
