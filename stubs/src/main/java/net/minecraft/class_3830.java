// Stand-in for Minecraft 1.21.1 (not served here): SweetBerryBushBlock: picking a bush older than 1 gives berries and sets it back to age 1.
package net.minecraft;

public class class_3830 extends class_2248 {
    public static final class_2758 AGE = class_2758.method_11867("age", 0, 3);

    public class_3830() {
        super(AGE);
    }

    @Override public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        int age = state.method_11654(AGE);
        if (age <= 1) return class_1269.field_5811;
        method_9577(world, pos, new class_1799(class_1802.byId("minecraft:sweet_berries"), age == 3 ? 2 : 1));
        world.method_8652(pos, state.method_11657(AGE, 1), 2);
        return class_1269.field_5812;
    }
}
