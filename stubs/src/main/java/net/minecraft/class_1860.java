// Stand-in for Minecraft 1.21.1 (not served here): Recipe.
package net.minecraft;

public interface class_1860<I extends class_9695> {
    boolean matches(I input);

    class_1799 method_59982(I input, class_5455 registries);
}
