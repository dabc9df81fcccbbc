// Stand-in for owo-lib (not served here): BaseOwoScreen, a screen whose content is a component tree.
package io.wispforest.owo.ui.base;

import java.util.ArrayList;
import java.util.List;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.ParentComponent;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

public abstract class BaseOwoScreen<R extends ParentComponent> extends class_437 {
    protected R uiAdapter;

    protected BaseOwoScreen() {
        super(class_2561.method_43470(""));
    }

    protected abstract R createRoot();

    protected abstract void build(R rootComponent);

    @Override protected void method_25426() {
        uiAdapter = createRoot();
        build(uiAdapter);
        // Layout happens only here, so components added or resized later stay where they were
        // until init runs again; owo-lib lays the tree out again when it changes.
        layout();
    }

    private void layout() {
        uiAdapter.inflate(field_22789, field_22790);
        uiAdapter.mount(0, 0);
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        uiAdapter.draw(OwoUIDrawContext.of(context), mouseX, mouseY, delta);
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        return uiAdapter.onMouseDown(mouseX, mouseY, button) || super.method_25402(mouseX, mouseY, button);
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return uiAdapter.onMouseScroll(mouseX, mouseY, verticalAmount);
    }

    @Override public List<class_339> buttons() {
        List<class_339> buttons = new ArrayList<>();
        collect(uiAdapter, buttons);
        buttons.addAll(super.buttons());
        return buttons;
    }

    private static void collect(Component component, List<class_339> out) {
        if (component instanceof class_339 widget) out.add(widget);
        if (component instanceof ParentComponent parent) for (Component c : parent.children()) collect(c, out);
    }
}
