// Stand-in for Minecraft 1.21.1 (not served here): CropBlock, growing through its age.
package net.minecraft;

import java.util.Collections;

public class class_2302 extends class_2248 {
    private final class_2758 age;

    public class_2302(class_2758 age) {
        super(age);
        this.age = age;
    }

    public boolean method_9825(class_2680 state) {
        return state.method_11654(age) >= Collections.max(age.method_11898());
    }
}
