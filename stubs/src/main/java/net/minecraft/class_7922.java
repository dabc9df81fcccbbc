// Stand-in for Minecraft 1.21.1 (not served here): DefaultedRegistry: an unknown id gives the default value.
package net.minecraft;

import java.util.Optional;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String defaultId) {
        this.defaultId = class_2960.method_60654(defaultId);
    }

    @Override public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }

    @Override public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(super.method_10223(id)); }
}
