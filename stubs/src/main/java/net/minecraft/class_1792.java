// Stand-in for Minecraft 1.21.1 (not served here): Item.
package net.minecraft;

public class class_1792 {
    /** Right-click on a block with this item in hand; vanilla items do nothing here. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }
}
