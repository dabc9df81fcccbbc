// Stand-in for Minecraft 1.21.1 (not served here): MinecraftClient, the one client; run keeps the name the mod's mixin gives it.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private final int width, height;

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            standin.Out.line("[screen] " + screen.getClass().getName());
            screen.init(this, width, height);
        }
    }

    /** Starts the client; the stand-in's console then drives it. */
    public void run() {}
}
