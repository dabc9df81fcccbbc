// Stand-in for Minecraft 1.21.1 (not served here): MobEntity; finalizeSpawn keeps the name the mod's mixin gives it.
package net.minecraft;

public class class_1308 extends class_1309 {
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1315 finalizeSpawn(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) {
        return data;
    }
}
