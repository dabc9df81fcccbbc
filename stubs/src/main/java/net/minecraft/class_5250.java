// Stand-in for Minecraft 1.21.1 (not served here): MutableText, literal text with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    /**
     * This text's own settings win over the argument's here, where in the game the argument's set
     * values win.
     */
    public class_5250 method_27696(class_2583 styleToFill) {
        style = style.fill(styleToFill);
        return this;
    }

    @Override public class_2583 method_10866() { return style; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
