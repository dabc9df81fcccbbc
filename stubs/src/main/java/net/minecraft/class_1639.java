// Stand-in for Minecraft 1.21.1 (not served here): WitherSkeletonEntity.
package net.minecraft;

public class class_1639 extends class_1588 {
    public class_1639(class_1299<? extends class_1639> type, class_1937 world) {
        super(type, world);
    }
}
