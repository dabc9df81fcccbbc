// Stand-in for Minecraft 1.21.1 (not served here): FishingBobberEntity.
package net.minecraft;

public class class_1536 extends class_1297 {
    private final class_1657 owner;

    public class_1536(class_1299<?> type, class_1937 world, class_1657 owner) {
        super(type, world);
        this.owner = owner;
    }

    public class_1657 method_6947() { return owner; }
}
