// Stand-in for Minecraft 1.21.1 (not served here): Property, a named block-state property with its allowed values.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String method_11899() { return name; }

    public Collection<T> method_11898() { return values; }

    /** Reads a value written as text, e.g. "7" or "true"; null when it is not allowed. */
    public abstract T parse(String text);
}
