// Stand-in for Minecraft 1.21.1 (not served here): LootContextParameters.
package net.minecraft;

/**
 * Only four parameters exist here; the game defines many more.
 */
public final class class_181 {
    public static final class_169<class_243> field_24424 = new class_169<>(class_2960.method_60654("origin"));
    public static final class_169<class_1799> field_1229 = new class_169<>(class_2960.method_60654("tool"));
    public static final class_169<class_1297> field_1226 = new class_169<>(class_2960.method_60654("this_entity"));
    public static final class_169<class_2586> field_1228 = new class_169<>(class_2960.method_60654("block_entity"));

    private class_181() {}
}
