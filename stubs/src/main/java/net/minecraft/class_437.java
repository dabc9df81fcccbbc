// Stand-in for Minecraft 1.21.1 (not served here): Screen: its title, children and size; init runs when it is set.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected final class_2561 title;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() { return title; }

    public List<class_364> children() { return children; }

    /** The buttons the screen shows, in order, for the console's click line. */
    public List<class_339> buttons() {
        List<class_339> buttons = new ArrayList<>();
        for (class_364 child : children) if (child instanceof class_339 widget) buttons.add(widget);
        return buttons;
    }

    /** Called by MinecraftClient.setScreen: clears the children, then runs init. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    /**
     * Uses one list here, where the game also keeps separate drawable and selectable lists.
     */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_364 child : children) if (child instanceof class_4068 d) d.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Sets no focus or dragging on the child that takes the click, unlike the game.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) if (child.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    /**
     * Always false here, where the game passes the drag to the focused child while dragging.
     */
    @Override public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }
}
