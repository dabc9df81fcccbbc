// Stand-in for owo-lib (not served here): FlowLayout, children one after another, down or across.
package io.wispforest.owo.ui.container;

import java.util.ArrayList;
import java.util.List;

import io.wispforest.owo.ui.core.BaseComponent;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

public class FlowLayout extends BaseComponent implements ParentComponent {
    public enum Algorithm { VERTICAL, HORIZONTAL }

    private final Algorithm algorithm;
    private final List<Component> children = new ArrayList<>();
    private Insets padding = Insets.none();
    private Surface surface = Surface.BLANK;
    private int gap;
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;

    public FlowLayout(Sizing horizontal, Sizing vertical, Algorithm algorithm) {
        this.algorithm = algorithm;
        sizing(horizontal, vertical);
    }

    /**
     * Returns the live list, so callers can add or remove children directly; owo-lib hands out a
     * read-only view.
     */
    @Override public List<Component> children() { return children; }

    /**
     * Adding here never lays the layout out again; owo-lib updates the layout of a mounted parent
     * when its children change.
     */
    public FlowLayout child(Component child) {
        children.add(child);
        return this;
    }

    public FlowLayout clearChildren() {
        children.clear();
        return this;
    }

    public FlowLayout gap(int gap) {
        this.gap = gap;
        return this;
    }

    public FlowLayout padding(Insets padding) {
        this.padding = padding;
        return this;
    }

    public FlowLayout surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public FlowLayout verticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
        return this;
    }

    public FlowLayout horizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    private boolean vertical() { return algorithm == Algorithm.VERTICAL; }

    @Override protected int contentWidth() {
        int w = 0;
        for (Component c : children) {
            int cw = c.width() + c.margins().horizontal();
            w = vertical() ? Math.max(w, cw) : w + cw;
        }
        if (!vertical() && !children.isEmpty()) w += gap * (children.size() - 1);
        return w + padding.horizontal();
    }

    @Override protected int contentHeight() {
        int h = 0;
        for (Component c : children) {
            int ch = c.height() + c.margins().vertical();
            h = vertical() ? h + ch : Math.max(h, ch);
        }
        if (vertical() && !children.isEmpty()) h += gap * (children.size() - 1);
        return h + padding.vertical();
    }

    @Override public void inflate(int spaceWidth, int spaceHeight) {
        int innerWidth = horizontalSizing.resolve(spaceWidth, spaceWidth) - padding.horizontal();
        int innerHeight = verticalSizing.resolve(spaceHeight, spaceHeight) - padding.vertical();
        for (Component c : children) {
            c.inflate(innerWidth - c.margins().horizontal(), innerHeight - c.margins().vertical());
        }
        super.inflate(spaceWidth, spaceHeight);
    }

    @Override public void mount(int x, int y) {
        super.mount(x, y);
        int innerWidth = width - padding.horizontal();
        int innerHeight = height - padding.vertical();
        int used = (vertical() ? contentHeight() : contentWidth()) - (vertical() ? padding.vertical() : padding.horizontal());
        int cursor = vertical() ? y + padding.top() + align(innerHeight - used, verticalAlignment == VerticalAlignment.CENTER, verticalAlignment == VerticalAlignment.BOTTOM)
                : x + padding.left() + align(innerWidth - used, horizontalAlignment == HorizontalAlignment.CENTER, horizontalAlignment == HorizontalAlignment.RIGHT);
        for (Component c : children) {
            Insets m = c.margins();
            if (vertical()) {
                int free = innerWidth - c.width() - m.horizontal();
                int cx = x + padding.left() + m.left() + align(free, horizontalAlignment == HorizontalAlignment.CENTER, horizontalAlignment == HorizontalAlignment.RIGHT);
                c.mount(cx, cursor + m.top());
                cursor += c.height() + m.vertical() + gap;
            } else {
                int free = innerHeight - c.height() - m.vertical();
                int cy = y + padding.top() + m.top() + align(free, verticalAlignment == VerticalAlignment.CENTER, verticalAlignment == VerticalAlignment.BOTTOM);
                c.mount(cursor + m.left(), cy);
                cursor += c.width() + m.horizontal() + gap;
            }
        }
    }

    private static int align(int free, boolean center, boolean end) {
        return center ? free / 2 : end ? free : 0;
    }

    @Override public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta) {
        surface.draw(context, this);
        for (Component c : children) c.draw(context, mouseX, mouseY, delta);
    }

    @Override public boolean onMouseDown(double mouseX, double mouseY, int button) {
        for (Component c : new ArrayList<>(children)) {
            if (c.isInBoundingBox(mouseX, mouseY) && c.onMouseDown(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        for (Component c : children) {
            if (c.isInBoundingBox(mouseX, mouseY) && c.onMouseScroll(mouseX, mouseY, amount)) return true;
        }
        return false;
    }
}
