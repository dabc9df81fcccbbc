// Stand-in for Minecraft 1.21.1 (not served here): Blocks, the blocks the mod names plus any the world is given.
package net.minecraft;

/**
 * Only these blocks exist up front, and any other id is created on lookup through byId, whereas
 * the game registers every block at startup.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248());
    public static final class_2248 field_10260 = register("spawner", new class_2248());
    public static final class_2248 field_10362 = register("farmland", new class_2248(class_2758.method_11867("moisture", 0, 7)));
    public static final class_2248 field_10114 = register("soul_sand", new class_2248());
    public static final class_2248 field_10293 = register("wheat", new class_2302(class_2758.method_11867("age", 0, 7)));
    public static final class_2248 field_10609 = register("carrots", new class_2302(class_2758.method_11867("age", 0, 7)));
    public static final class_2248 field_10247 = register("potatoes", new class_2302(class_2758.method_11867("age", 0, 7)));
    public static final class_2248 field_10341 = register("beetroots", new class_2302(class_2758.method_11867("age", 0, 3)));
    public static final class_2248 field_9974 = register("nether_wart", new class_2421());
    public static final class_2248 field_46282 = register("pumpkin", new class_2248());
    public static final class_2248 field_46283 = register("melon", new class_2248());
    public static final class_2248 field_46286 = register("pumpkin_stem", new class_2248(class_2758.method_11867("age", 0, 7)));
    public static final class_2248 field_46287 = register("melon_stem", new class_2248(class_2758.method_11867("age", 0, 7)));
    public static final class_2248 SWEET_BERRY_BUSH = register("sweet_berry_bush", new class_3830());
    public static final class_2248 CAVE_VINES = register("cave_vines", new CaveVines(class_2758.method_11867("age", 0, 25), CaveVines.BERRIES));
    public static final class_2248 CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVines(CaveVines.BERRIES));
    public static final class_2248 SUGAR_CANE = register("sugar_cane", new class_2248(class_2758.method_11867("age", 0, 15)));
    public static final class_2248 CACTUS = register("cactus", new class_2248(class_2758.method_11867("age", 0, 15)));
    public static final class_2248 COCOA = register("cocoa", new class_2282());
    /**
     * Has no properties here; the game's brewing stand has three bottle properties.
     */
    public static final class_2248 BREWING_STAND = register("brewing_stand", new class_2248());

    private class_2246() {}

    static void bootstrap() {}

    private static class_2248 register(String id, class_2248 block) {
        return class_7923.field_41175.register(class_2960.method_60654(id), block);
    }

    /** The block of that id; an id the registry lacks becomes a plain block, with its block item. */
    public static class_2248 byId(String id) {
        class_2960 key = class_2960.method_60654(id);
        // The game's block registry instead gives air for an unknown id, and it takes no new
        // entries once loaded.
        if (class_7923.field_41175.containsId(key)) return class_7923.field_41175.method_10223(key);
        class_2248 block = class_7923.field_41175.register(key, new class_2248());
        if (!class_7923.field_41178.containsId(key)) class_7923.field_41178.register(key, new class_1747(block));
        return block;
    }

    /** Cave vines: picking glow berries clears the berries property; the tip also has its growth age. */
    static final class CaveVines extends class_2248 {
        static final class_2746 BERRIES = class_2746.method_11825("berries");

        CaveVines(class_2769<?>... properties) {
            super(properties);
        }

        @Override public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
            if (!state.method_11654(BERRIES)) return class_1269.field_5811;
            method_9577(world, pos, new class_1799(class_1802.byId("minecraft:glow_berries")));
            // No pick sound or game event follows here, though the game makes both.
            world.method_8652(pos, state.method_11657(BERRIES, false), 2);
            return class_1269.field_5812;
        }
    }
}
