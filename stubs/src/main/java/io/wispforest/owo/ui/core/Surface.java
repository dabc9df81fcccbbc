// Stand-in for owo-lib (not served here): Surface, what a container paints under its children.
package io.wispforest.owo.ui.core;

@FunctionalInterface
public interface Surface {
    Surface BLANK = (context, component) -> {};

    void draw(OwoUIDrawContext context, ParentComponent component);
}
