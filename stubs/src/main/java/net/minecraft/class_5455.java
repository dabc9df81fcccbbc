// Stand-in for Minecraft 1.21.1 (not served here): DynamicRegistryManager.
package net.minecraft;

public class class_5455 {
}
