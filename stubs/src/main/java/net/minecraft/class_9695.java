// Stand-in for Minecraft 1.21.1 (not served here): RecipeInput.
package net.minecraft;

public interface class_9695 {
}
