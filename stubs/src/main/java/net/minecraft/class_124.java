// Stand-in for Minecraft 1.21.1 (not served here): Formatting, the chat colour codes.
package net.minecraft;

public enum class_124 {
    field_1060('a'), field_1065('6'), field_1076('d');

    public final char code;

    class_124(char code) { this.code = code; }
}
