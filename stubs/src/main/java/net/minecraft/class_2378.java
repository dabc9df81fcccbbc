// Stand-in for Minecraft 1.21.1 (not served here): Registry, ids to values and back.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new LinkedHashMap<>();

    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        idOf.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) { return idOf.get(value); }

    /**
     * Unknown ids give null here; the game's item and block registries give air.
     */
    public T method_10223(class_2960 id) { return byId.get(id); }

    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)); }

    public boolean containsId(class_2960 id) { return byId.containsKey(id); }

    public Iterable<T> values() { return byId.values(); }
}
