// Stand-in for owo-lib (not served here): ButtonComponent, a vanilla button that is also a component.
package io.wispforest.owo.ui.component;

import java.util.function.Consumer;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class ButtonComponent extends class_4185 implements Component {
    private Sizing horizontalSizing = Sizing.content(), verticalSizing = Sizing.content();
    private Insets margins = Insets.none();
    private String id;
    /**
     * The default draws nothing, not even the message, since method_48579 hands all drawing to the
     * renderer; owo-lib defaults to the vanilla button look and draws the message itself.
     */
    private Renderer renderer = (context, button, delta) -> {};

    @FunctionalInterface
    public interface Renderer {
        void draw(OwoUIDrawContext context, ButtonComponent button, float delta);
    }

    protected ButtonComponent(class_2561 message, Consumer<ButtonComponent> onPress) {
        super(0, 0, 0, 20, message, button -> onPress.accept((ButtonComponent) button), field_40754);
    }

    public ButtonComponent renderer(Renderer renderer) {
        this.renderer = renderer;
        return this;
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        renderer.draw(OwoUIDrawContext.of(context), this, delta);
    }

    @Override public int x() { return x; }

    @Override public int y() { return y; }

    @Override public int width() { return field_22758; }

    @Override public int height() { return field_22759; }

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

    @Override public void inflate(int spaceWidth, int spaceHeight) {
        field_22758 = horizontalSizing.resolve(spaceWidth, class_310.method_1551().field_1772.method_27525(method_25369()) + 8);
        field_22759 = verticalSizing.resolve(spaceHeight, 20);
    }

    @Override public void mount(int x, int y) { setPosition(x, y); }

    @Override public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
    }

    @Override public boolean onMouseDown(double mouseX, double mouseY, int button) {
        return method_25402(mouseX, mouseY, button);
    }
}
