// Stand-in for Minecraft 1.21.1 (not served here): ItemStack, an item, a count and its enchantments.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Set<class_6880<class_1887>> enchantments = new HashSet<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public void method_7934(int amount) { this.count -= amount; }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    public class_9304 method_58657() { return new class_9304(enchantments); }

    public void addEnchantment(class_6880<class_1887> enchantment) { enchantments.add(enchantment); }

    /**
     * Builds the name from the id path, so wheat_seeds gives Wheat Seeds; the game gives a
     * translatable name or the stack's custom name.
     */
    public class_2561 method_7964() {
        String path = class_7923.field_41178.method_10221(item).method_12832();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.enchantments.addAll(enchantments);
        return copy;
    }
}
