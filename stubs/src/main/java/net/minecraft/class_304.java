// Stand-in for Minecraft 1.21.1 (not served here): KeyBinding, with its queue of presses.
package net.minecraft;

public class class_304 {
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
    }


    public void press() { timesPressed++; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
