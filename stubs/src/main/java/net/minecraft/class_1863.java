// Stand-in for Minecraft 1.21.1 (not served here): RecipeManager: a small smelting table, raw ores to ingots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Holds nine fixed smelting recipes and ignores the world; other recipe types find nothing, unlike
 * the game's data-pack recipes.
 */
public class class_1863 {
    private final List<class_8786<class_3861>> smelting = new ArrayList<>();

    public class_1863() {
        String[][] table = {
            {"raw_iron", "iron_ingot"}, {"raw_gold", "gold_ingot"}, {"raw_copper", "copper_ingot"},
            {"iron_ore", "iron_ingot"}, {"gold_ore", "gold_ingot"}, {"copper_ore", "copper_ingot"},
            {"ancient_debris", "netherite_scrap"}, {"cobblestone", "stone"}, {"sand", "glass"},
        };
        for (String[] row : table) {
            smelting.add(new class_8786<>(class_2960.method_60654(row[1] + "_from_" + row[0]),
                    new class_3861(class_1802.byId(row[0]), class_1802.byId(row[1]))));
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        if (type != class_3956.field_17546) return Optional.empty();
        for (class_8786<class_3861> entry : smelting) {
            if (entry.comp_1933().matches((class_9696) input)) return Optional.of((class_8786<T>) (Object) entry);
        }
        return Optional.empty();
    }
}
