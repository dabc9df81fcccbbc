// Stand-in for Minecraft 1.21.1 (not served here): Items, the items the mod names and those the world is given.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Only these items exist up front, and any other id is created on lookup through byId, whereas the
 * game registers every item at startup.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());
    public static final class_1792 field_8317 = register("wheat_seeds", new class_1747(class_2246.field_10293));
    public static final class_1792 field_8179 = register("carrot", new class_1747(class_2246.field_10609));
    public static final class_1792 field_8567 = register("potato", new class_1747(class_2246.field_10247));
    public static final class_1792 field_8309 = register("beetroot_seeds", new class_1747(class_2246.field_10341));
    public static final class_1792 field_8790 = register("nether_wart", new class_1747(class_2246.field_9974));
    public static final class_1792 field_46249 = register("pumpkin_seeds", new class_1747(class_2246.field_46286));
    public static final class_1792 field_46250 = register("melon_seeds", new class_1747(class_2246.field_46287));
    public static final class_1792 WHEAT = register("wheat", new class_1792());
    public static final class_1792 BEETROOT = register("beetroot", new class_1792());
    public static final class_1792 MELON = register("melon", new class_1747(class_2246.field_46283));
    public static final class_1792 PUMPKIN = register("pumpkin", new class_1747(class_2246.field_46282));
    public static final class_1792 field_8071 = register("golden_carrot", new class_1792());
    public static final class_1792 field_8597 = register("glistering_melon_slice", new class_1792());
    public static final class_1792 field_8741 = register("pumpkin_pie", new class_1792());
    public static final class_1792 field_17528 = register("hay_block", new class_1792());
    public static final class_1792 field_8324 = register("bone_meal", new class_1792());
    public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792());
    public static final class_1792 field_8463 = register("golden_apple", new class_1792());
    public static final class_1792 field_8118 = register("oak_planks", new class_1792());
    public static final class_1792 field_8113 = register("spruce_planks", new class_1792());
    public static final class_1792 field_8191 = register("birch_planks", new class_1792());
    public static final class_1792 field_8842 = register("jungle_planks", new class_1792());
    public static final class_1792 field_8651 = register("acacia_planks", new class_1792());
    public static final class_1792 field_8404 = register("dark_oak_planks", new class_1792());
    public static final class_1792 field_37507 = register("mangrove_planks", new class_1792());
    public static final class_1792 field_42687 = register("cherry_planks", new class_1792());
    public static final class_1792 field_22031 = register("crimson_planks", new class_1792());
    public static final class_1792 field_22032 = register("warped_planks", new class_1792());

    private class_1802() {}

    static void bootstrap() {}

    private static class_1792 register(String id, class_1792 item) {
        return class_7923.field_41178.register(class_2960.method_60654(id), item);
    }

    /** The item of that id; an id the registry lacks becomes a plain item. */
    public static class_1792 byId(String id) {
        class_2960 key = class_2960.method_60654(id);
        if (class_7923.field_41178.containsId(key)) return class_7923.field_41178.method_10223(key);
        // The game's item registry instead gives air for an unknown id, and it takes no new
        // entries once loaded.
        return class_7923.field_41178.register(key, new class_1792());
    }

    static List<class_1792> all() {
        List<class_1792> items = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178.values()) items.add(item);
        return items;
    }
}
