// Stand-in for owo-lib (not served here): BaseComponent, position, size, sizing and margins.
package io.wispforest.owo.ui.core;

public abstract class BaseComponent implements Component {
    protected int x, y, width, height;
    protected Sizing horizontalSizing = Sizing.content(), verticalSizing = Sizing.content();
    protected Insets margins = Insets.none();
    protected String id;

    @Override public int x() { return x; }

    @Override public int y() { return y; }

    @Override public int width() { return width; }

    @Override public int height() { return height; }

    @Override public String id() { return id; }

    @Override public Component id(String id) {
        this.id = id;
        return this;
    }

    @Override public Component sizing(Sizing horizontal, Sizing vertical) {
        this.horizontalSizing = horizontal;
        this.verticalSizing = vertical;
        return this;
    }

    @Override public Component margins(Insets margins) {
        this.margins = margins;
        return this;
    }

    @Override public Insets margins() { return margins; }

    protected abstract int contentWidth();

    protected abstract int contentHeight();

    @Override public void inflate(int spaceWidth, int spaceHeight) {
        width = horizontalSizing.resolve(spaceWidth, contentWidth());
        height = verticalSizing.resolve(spaceHeight, contentHeight());
    }

    /**
     * Stores only the position. In owo-ui, mount also takes the parent component and records it,
     * but this stub has no parent argument.
     */
    @Override public void mount(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
