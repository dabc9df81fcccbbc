// Stand-in for Minecraft 1.21.1 (not served here): SoundEvent.
package net.minecraft;

public record class_3414(class_2960 id) {
    static class_3414 of(String id) { return new class_3414(class_2960.method_60654(id)); }
}
