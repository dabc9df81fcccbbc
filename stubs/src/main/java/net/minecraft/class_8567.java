// Stand-in for Minecraft 1.21.1 (not served here): LootContextParameterSet, with its Builder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8567 {
    public static class class_8568 {
        private final class_3218 world;
        private final Map<class_169<?>, Object> params = new HashMap<>();

        public class_8568(class_3218 world) {
            this.world = world;
        }

        public <T> class_8568 method_51874(class_169<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> class_8568 method_51877(class_169<T> key, T value) {
            // Null is skipped; Minecraft's builder instead removes the key's earlier value.
            if (value != null) params.put(key, value);
            return this;
        }
    }
}
