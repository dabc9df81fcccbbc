// Stand-in for Cobblemon (not served here): the Cobblemon items the stand-in game knows, registered
// when Cobblemon loads.
package com.cobblemon.mod.common;

import net.minecraft.class_1802;

public final class CobblemonItems {
    private static final String[] IDS = {
        "poke_ball", "great_ball", "ultra_ball", "master_ball", "poke_rod", "rare_candy", "pp_up",
        "ability_capsule", "ability_patch", "protein", "iron", "calcium", "zinc", "carbos", "hp_up",
        "red_apricorn", "blue_apricorn", "yellow_apricorn", "green_apricorn", "pink_apricorn",
        "white_apricorn", "black_apricorn", "apricorn_planks",
    };

    private CobblemonItems() {}

    public static void register() {
        for (String id : IDS) class_1802.byId("cobblemon:" + id);
    }
}
