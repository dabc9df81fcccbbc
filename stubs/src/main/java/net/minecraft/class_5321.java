// Stand-in for Minecraft 1.21.1 (not served here): RegistryKey.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
    public class_2960 method_29177() { return id; }
}
