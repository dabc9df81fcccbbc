// Stand-in for Minecraft 1.21.1 (not served here): Inventory.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    int method_5439();
}
