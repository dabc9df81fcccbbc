// Stand-in for Minecraft 1.21.1 (not served here): BlockState.
package net.minecraft;

import java.util.Map;
import java.util.stream.Collectors;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values);
    }

    @Override protected class_2680 copyWith(Map<class_2769<?>, Comparable<?>> newValues) {
        return new class_2680(owner, newValues);
    }

    /**
     * Equality here is by block and property values, while the game keeps one instance per state
     * and compares states by identity.
     */
    @Override public boolean equals(Object o) {
        return o instanceof class_2680 s && s.owner == owner && s.values.equals(values);
    }

    @Override public int hashCode() { return owner.hashCode() * 31 + values.hashCode(); }

    /** Written as in commands: minecraft:wheat[age=7]. */
    @Override public String toString() {
        String id = String.valueOf(class_7923.field_41175.method_10221(owner));
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream().map(e -> e.getKey().method_11899() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
