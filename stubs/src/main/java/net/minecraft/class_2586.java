// Stand-in for Minecraft 1.21.1 (not served here): BlockEntity.
package net.minecraft;

public class class_2586 {
}
