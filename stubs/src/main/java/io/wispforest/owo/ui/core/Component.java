// Stand-in for owo-lib (not served here): Component, a laid-out piece of a screen.
package io.wispforest.owo.ui.core;

public interface Component {
    int x();

    int y();

    int width();

    int height();

    String id();

    Component id(String id);

    Component sizing(Sizing horizontal, Sizing vertical);

    Component margins(Insets margins);

    Insets margins();

    /** Works out width and height within the space given. */
    void inflate(int spaceWidth, int spaceHeight);

    void mount(int x, int y);

    void draw(OwoUIDrawContext context, int mouseX, int mouseY, float delta);

    default boolean isInBoundingBox(double mx, double my) {
        return mx >= x() && my >= y() && mx < x() + width() && my < y() + height();
    }

    default boolean onMouseDown(double mouseX, double mouseY, int button) { return false; }

    default boolean onMouseScroll(double mouseX, double mouseY, double amount) { return false; }
}
