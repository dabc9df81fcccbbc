// Stand-in for Minecraft 1.21.1 (not served here): ItemPlacementContext: the position is where the block goes.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1838 context) {
        super(context.method_8045(), context.method_8036(), context.getStack(), context.method_8037());
    }
}
