// Stand-in for Minecraft 1.21.1 (not served here): BrewingStandBlockEntity; doBrew keeps the name the mod's mixin gives it.
package net.minecraft;

public class class_2589 extends class_2586 {
    /** Finishes a brew of the stand at pos; the stand-in leaves its slots as they are. */
    public static void doBrew(class_1937 world, class_2338 pos, class_2371<class_1799> slots) {
    }
}
