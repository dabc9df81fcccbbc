// Stand-in for Minecraft 1.21.1 (not served here): ServerWorldAccess.
package net.minecraft;

public interface class_5425 {
}
