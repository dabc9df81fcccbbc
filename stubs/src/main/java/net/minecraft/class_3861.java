// Stand-in for Minecraft 1.21.1 (not served here): SmeltingRecipe, one ingredient to one result.
package net.minecraft;

public record class_3861(class_1792 ingredient, class_1792 result) implements class_1860<class_9696> {
    @Override public boolean matches(class_9696 input) { return input.item().method_31574(ingredient); }

    @Override public class_1799 method_59982(class_9696 input, class_5455 registries) { return new class_1799(result); }
}
