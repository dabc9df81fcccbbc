// Stand-in for Minecraft 1.21.1 (not served here): LootContextParameter.
package net.minecraft;

public record class_169<T>(class_2960 id) {
}
