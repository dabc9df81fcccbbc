// Stand-in for owo-lib (not served here): Sizing, fixed pixels, a percentage of the space given, or the content's size.
package io.wispforest.owo.ui.core;

public record Sizing(Method method, int value) {
    public enum Method { FIXED, FILL, CONTENT }

    public static Sizing fixed(int value) { return new Sizing(Method.FIXED, value); }

    public static Sizing fill(int percent) { return new Sizing(Method.FILL, percent); }

    public static Sizing content() { return new Sizing(Method.CONTENT, 0); }

    /** The size for the space given, or contentSize for content sizing. */
    public int resolve(int space, int contentSize) {
        return switch (method) {
            case FIXED -> value;
            case FILL -> space * value / 100;
            case CONTENT -> contentSize;
        };
    }
}
