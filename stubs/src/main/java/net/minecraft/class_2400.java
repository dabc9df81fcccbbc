// Stand-in for Minecraft 1.21.1 (not served here): SimpleParticleType.
package net.minecraft;

public record class_2400(class_2960 id) implements class_2394 {
}
