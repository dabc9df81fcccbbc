// Stand-in for Minecraft 1.21.1 (not served here): Block, with its properties and default state.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 {
    private final List<class_2769<?>> properties;
    private class_2680 defaultState;

    public class_2248(class_2769<?>... properties) {
        this.properties = List.of(properties);
    }

    public class_2680 method_9564() {
        if (defaultState == null) {
            Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (class_2769<?> p : properties) values.put(p, p.method_11898().iterator().next());
            defaultState = new class_2680(this, values);
        }
        return defaultState;
    }

    public List<class_2769<?>> getProperties() { return properties; }

    /** The item this block drops: the item of its own id, else the first block item that places it. */
    public class_1792 method_8389() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        class_1792 own = class_7923.field_41178.method_10223(id);
        if (own != class_1802.field_8162) return own;
        for (class_1792 item : class_1802.all()) {
            if (item instanceof class_1747 bi && bi.method_7711() == this) return item;
        }
        return class_1802.field_8162;
    }

    /** One of its own item, as a plain loot table would give. */
    protected List<class_1799> getDrops(class_2680 state, class_8567.class_8568 builder) {
        List<class_1799> drops = new ArrayList<>();
        class_1792 item = method_8389();
        if (item != class_1802.field_8162) drops.add(new class_1799(item));
        return drops;
    }

    /** Right-click on the block with an empty or unusable hand, as vanilla does. */
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        return class_1269.field_5811;
    }

    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (!stack.method_7960()) world.spawnItem(pos, stack);
    }

    @Override public String toString() { return String.valueOf(class_7923.field_41175.method_10221(this)); }
}
