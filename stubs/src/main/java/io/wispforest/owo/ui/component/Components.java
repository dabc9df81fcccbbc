// Stand-in for owo-lib (not served here): Components, factories for the basic components.
package io.wispforest.owo.ui.component;

import java.util.function.Consumer;

import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_2561;

public final class Components {
    private Components() {}

    public static LabelComponent label(class_2561 text) { return new LabelComponent(text); }

    public static ButtonComponent button(class_2561 message, Consumer<ButtonComponent> onPress) {
        return new ButtonComponent(message, onPress);
    }

    public static BoxComponent box(Sizing horizontal, Sizing vertical) { return new BoxComponent(horizontal, vertical); }
}
