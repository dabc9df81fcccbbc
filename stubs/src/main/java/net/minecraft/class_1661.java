// Stand-in for Minecraft 1.21.1 (not served here): PlayerInventory: 36 slots, slot 0 the main hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    private final class_1799[] slots = new class_1799[36];

    public class_1661() {
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    @Override public class_1799 method_5438(int slot) { return slots[slot]; }

    @Override public int method_5439() { return slots.length; }

    public void setStack(int slot, class_1799 stack) { slots[slot] = stack; }

    /** Adds to a stack of the same item (up to 64), else to the first empty slot. */
    public boolean method_7394(class_1799 stack) {
        for (class_1799 s : slots) {
            if (!s.method_7960() && s.method_31574(stack.method_7909()) && s.method_7947() + stack.method_7947() <= 64) {
                s.method_7939(s.method_7947() + stack.method_7947());
                stack.method_7939(0);
                return true;
            }
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].method_7960()) {
                slots[i] = stack.method_7972();
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }
}
