// Stand-in for Minecraft 1.21.1 (not served here): ClickableWidget, a button-like rectangle with a message.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    public int field_22758;
    public int field_22759;
    public boolean field_22763 = true;
    protected int x, y;
    protected boolean hovered;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override public int method_46426() { return x; }

    @Override public int method_46427() { return y; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public class_2561 method_25369() { return message; }

    public void setMessage(class_2561 message) { this.message = message; }

    public boolean method_49606() { return hovered; }

    /**
     * Checks the bounds only, where the game also requires the widget to be active and visible.
     */
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        context.button(this);
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public abstract void onPress();

    /**
     * Plays no click sound before onPress, unlike the game.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && button == 0 && isMouseOver(mouseX, mouseY)) {
            onPress();
            return true;
        }
        return false;
    }
}
