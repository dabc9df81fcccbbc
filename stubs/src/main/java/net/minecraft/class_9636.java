// Stand-in for Minecraft 1.21.1 (not served here): EnchantmentTags.
package net.minecraft;

public final class class_9636 {
    public static final class_6862<class_1887> field_51553 = new class_6862<>(class_2960.method_60654("prevents_bee_spawns_when_mining"));

    private class_9636() {}
}
