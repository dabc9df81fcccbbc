// Stand-in for Minecraft 1.21.1 (not served here): BlockItem: places its block; seeds plant only on farmland, nether wart only on soul sand.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_7711() { return block; }

    @Override public class_1269 method_7884(class_1838 context) {
        return place(new class_1750(context));
    }

    public class_1269 place(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        // Only air counts as free here; the game also places into replaceable blocks such as short
        // grass.
        if (!world.method_22347(pos)) return class_1269.field_5814;
        class_2248 below = world.method_8320(pos.method_10074()).method_26204();
        if (block instanceof class_2302 || block == class_2246.field_46286 || block == class_2246.field_46287) {
            if (below != class_2246.field_10362) return class_1269.field_5814;
        } else if (block == class_2246.field_9974 && below != class_2246.field_10114) {
            return class_1269.field_5814;
        }
        world.method_8652(pos, block.method_9564(), 3);
        class_1657 player = context.method_8036();
        if (player == null || !player.method_7337()) context.getStack().method_7934(1);
        return class_1269.field_5812;
    }
}
