// Stand-in for owo-lib (not served here): BoxComponent, a filled rectangle.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.core.BaseComponent;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

public class BoxComponent extends BaseComponent {
    private Color color = Color.ofArgb(0xFF000000);

    protected BoxComponent(Sizing horizontal, Sizing vertical) {
        sizing(horizontal, vertical);
    }

    public BoxComponent color(Color color) {
        this.color = color;
        return this;
    }

    @Override protected int contentWidth() { return 0; }

    @Override protected int contentHeight() { return 0; }

    @Override public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta) {
        // Always fills; owo-lib's box draws just an outline unless fill is on.
        context.method_25294(x, y, x + width, y + height, color.argb());
    }
}
