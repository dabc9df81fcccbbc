// Stand-in for Minecraft 1.21.1 (not served here): DrawContext: records the texts and buttons drawn, for the console's screen line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_4587 matrices;
    private final List<String> drawn;

    public class_332() {
        this.matrices = new class_4587();
        this.drawn = new ArrayList<>();
    }

    /** A context drawing into the same record as another. */
    protected class_332(class_332 shared) {
        this.matrices = shared.matrices;
        this.drawn = shared.drawn;
    }

    public List<String> drawn() { return drawn; }

    public class_4587 method_51448() { return matrices; }

    /**
     * Empty, as are the two methods below, where the game fills the area and draws the texture and
     * the item; none of them is recorded.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void method_51445(class_1799 stack, int x, int y) {}

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + matrices.x(x) + "," + matrices.y(y) + " " + text);
        return x + renderer.method_1727(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_51433(renderer, text.getString(), centerX - renderer.method_27525(text) / 2, y, color, true);
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) method_51439(renderer, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFF, true);
    }

    public void button(class_339 widget) {
        drawn.add("button " + matrices.x(widget.method_46426()) + "," + matrices.y(widget.method_46427()) + " \"" + widget.method_25369().getString() + "\" " + (widget.field_22763 ? "active" : "inactive"));
    }
}
