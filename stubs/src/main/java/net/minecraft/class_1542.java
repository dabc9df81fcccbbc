// Stand-in for Minecraft 1.21.1 (not served here): ItemEntity, a stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;

    public class_1542(class_1299<?> type, class_1937 world, class_1799 stack) {
        super(type, world);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    /** Replaces the stack lying there, printed as [item]. */
    public void method_6979(class_1799 stack) {
        this.stack = stack;
        standin.Out.line("[item] " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947() + " at " + method_24515());
    }
}
