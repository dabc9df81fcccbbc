// Stand-in for Minecraft 1.21.1 (not served here): ButtonWidget, which runs its press action when pressed.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
    public static final class_7841 field_40754 = textSupplier -> textSupplier.get();

    private final class_4241 onPress;

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7841 {
        class_2561 createNarrationMessage(Supplier<class_2561> textSupplier);
    }

    /**
     * Drops the narration argument, which the game keeps for the button's narration.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override public void onPress() { onPress.onPress(this); }
}
