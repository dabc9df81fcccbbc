// Stand-in for Minecraft 1.21.1 (not served here): State, property values of a block.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O owner;
    protected final Map<class_2769<?>, Comparable<?>> values;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = new LinkedHashMap<>(values);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.method_11899() + " as it does not exist in " + owner);
        }
        return (T) values.get(property);
    }

    public Collection<class_2769<?>> method_28501() { return values.keySet(); }


    protected abstract S copyWith(Map<class_2769<?>, Comparable<?>> newValues);

    /**
     * Sets any value, even a disallowed one or a new property, where the game throws
     * IllegalArgumentException for both.
     */
    public <T extends Comparable<T>> S method_11657(class_2769<T> property, T value) {
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return copyWith(copy);
    }
}
