// Stand-in for Minecraft 1.21.1 (not served here): OrderedText, text laid out for drawing.
package net.minecraft;

public interface class_5481 {
    String getString();
}
