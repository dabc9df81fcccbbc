// Stand-in for Minecraft 1.21.1 (not served here): NetherWartBlock.
package net.minecraft;

public class class_2421 extends class_2248 {
    public class_2421() {
        super(class_2758.method_11867("age", 0, 3));
    }
}
