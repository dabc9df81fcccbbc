// Stand-in for owo-lib (not served here): OwoUIDrawContext, a DrawContext that records into the one it wraps.
package io.wispforest.owo.ui.core;

import net.minecraft.class_332;

public class OwoUIDrawContext extends class_332 {
    private OwoUIDrawContext(class_332 wrapped) {
        super(wrapped);
    }

    public static OwoUIDrawContext of(class_332 context) {
        return context instanceof OwoUIDrawContext owo ? owo : new OwoUIDrawContext(context);
    }
}
