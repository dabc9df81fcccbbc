// Stand-in for Minecraft 1.21.1 (not served here): MatrixStack, here only the vertical translation a screen scrolls by.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double dx, dy;

    public void method_22903() { stack.push(new double[]{dx, dy}); }

    public void method_22904(double x, double y, double z) {
        dx += x;
        dy += y;
    }

    public void method_22909() {
        double[] top = stack.pop();
        dx = top[0];
        dy = top[1];
    }

    public int x(int x) { return (int) Math.round(x + dx); }

    public int y(int y) { return (int) Math.round(y + dy); }
}
