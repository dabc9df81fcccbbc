// Stand-in for Minecraft 1.21.1 (not served here): ServerPlayNetworkHandler, one joined player's connection.
package net.minecraft;

public record class_3244(class_3222 player) implements class_5629 {
    @Override public class_3222 method_32311() { return player; }
}
