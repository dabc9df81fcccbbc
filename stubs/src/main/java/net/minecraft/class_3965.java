// Stand-in for Minecraft 1.21.1 (not served here): BlockHitResult.
package net.minecraft;

public record class_3965(class_2338 pos) {
    public class_2338 method_17777() { return pos; }
}
