// Stand-in for owo-lib (not served here): ScrollContainer, one child moved up by the scrolled amount.
package io.wispforest.owo.ui.container;

import java.util.List;

import io.wispforest.owo.ui.core.BaseComponent;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;

public class ScrollContainer<C extends Component> extends BaseComponent implements ParentComponent {
    private final C child;
    private int offset;

    public ScrollContainer(Sizing horizontal, Sizing vertical, C child) {
        this.child = child;
        sizing(horizontal, vertical);
    }


    @Override public List<Component> children() { return List.of(child); }

    @Override protected int contentWidth() { return child.width() + child.margins().horizontal(); }

    @Override protected int contentHeight() { return child.height() + child.margins().vertical(); }

    @Override public void inflate(int spaceWidth, int spaceHeight) {
        child.inflate(horizontalSizing.resolve(spaceWidth, spaceWidth), Integer.MAX_VALUE / 4);
        super.inflate(spaceWidth, spaceHeight);
        offset = Math.max(0, Math.min(offset, maxOffset()));
    }

    private int maxOffset() { return Math.max(0, child.height() - height); }

    @Override public void mount(int x, int y) {
        super.mount(x, y);
        child.mount(x + child.margins().left(), y + child.margins().top() - offset);
    }

    @Override public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta) {
        // The child is drawn whole, with no clipping to the container's bounds and no scrollbar,
        // unlike owo-lib's ScrollContainer.
        child.draw(context, mouseX, mouseY, delta);
    }

    @Override public boolean onMouseDown(double mouseX, double mouseY, int button) {
        return child.isInBoundingBox(mouseX, mouseY) && child.onMouseDown(mouseX, mouseY, button);
    }

    /** One wheel step scrolls 20 px. */
    @Override public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        offset = Math.max(0, Math.min(offset - (int) (amount * 20), maxOffset()));
        mount(x, y);
        return true;
    }
}
