// Stand-in for owo-lib (not served here): Color.
package io.wispforest.owo.ui.core;

public record Color(int argb) {
    public static Color ofArgb(int argb) { return new Color(argb); }
}
