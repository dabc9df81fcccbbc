// Stand-in for Minecraft 1.21.1 (not served here): Enchantment.
package net.minecraft;

public class class_1887 {
    /** Silk touch: its registry entry is in the tag that the mod tests for. */
    public static final class_6880<class_1887> SILK_TOUCH =
            new class_6880<>(new class_1887(), java.util.Set.of(class_9636.field_51553));
}
