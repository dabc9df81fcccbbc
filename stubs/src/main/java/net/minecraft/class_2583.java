// Stand-in for Minecraft 1.21.1 (not served here): Style, the colour and bold and italic flags of a text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    final Integer color;
    final Boolean bold;
    final Boolean italic;
    final class_124 formatting;

    private class_2583(Integer color, Boolean bold, Boolean italic, class_124 formatting) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.formatting = formatting;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic, formatting); }

    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, formatting); }

    public class_2583 method_10978(Boolean i) { return new class_2583(color, bold, i, formatting); }

    class_2583 withFormatting(class_124 f) { return new class_2583(color, bold, italic, f); }

    /** Keeps this style's settings and takes the unset ones from the other style. */
    class_2583 fill(class_2583 o) {
        return new class_2583(color != null ? color : o.color, bold != null ? bold : o.bold,
                italic != null ? italic : o.italic, formatting != null ? formatting : o.formatting);
    }
}
