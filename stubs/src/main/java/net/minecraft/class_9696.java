// Stand-in for Minecraft 1.21.1 (not served here): SingleStackRecipeInput.
package net.minecraft;

public record class_9696(class_1799 item) implements class_9695 {
}
