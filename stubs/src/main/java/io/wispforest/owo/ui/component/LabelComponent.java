// Stand-in for owo-lib (not served here): LabelComponent, lines of text.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.core.BaseComponent;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.OwoUIDrawContext;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class LabelComponent extends BaseComponent {
    private static final int LINE_HEIGHT = 11;
    private class_2561 text;
    private boolean shadow;
    private Color color = Color.ofArgb(0xFFFFFFFF);

    protected LabelComponent(class_2561 text) {
        this.text = text;
    }

    public LabelComponent text(class_2561 text) {
        this.text = text;
        return this;
    }

    public class_2561 text() { return text; }

    public LabelComponent shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public LabelComponent color(Color color) {
        this.color = color;
        return this;
    }

    private String[] lines() { return text.getString().split("\n", -1); }

    @Override protected int contentWidth() {
        int w = 0;
        for (String line : lines()) w = Math.max(w, class_310.method_1551().field_1772.method_1727(line));
        return w;
    }

    @Override protected int contentHeight() { return lines().length * LINE_HEIGHT; }

    @Override public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta) {
        String[] lines = lines();
        for (int i = 0; i < lines.length; i++) {
            // Only the plain string is drawn, so styling inside the text, such as colors or bold,
            // is lost; owo-lib draws the styled text.
            context.method_51433(class_310.method_1551().field_1772, lines[i], x, y + i * LINE_HEIGHT, color.argb(), shadow);
        }
    }
}
