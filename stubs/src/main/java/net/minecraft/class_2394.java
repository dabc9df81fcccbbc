// Stand-in for Minecraft 1.21.1 (not served here): ParticleEffect.
package net.minecraft;

public interface class_2394 {
    class_2960 id();
}
