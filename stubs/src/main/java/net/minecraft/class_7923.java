// Stand-in for Minecraft 1.21.1 (not served here): Registries, the block, item and entity-type registries.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>("air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("pig");

    static {
        // Fill the registries before anyone reads them.
        class_2246.bootstrap();
        class_1802.bootstrap();
        class_1299.bootstrap();
    }

    private class_7923() {}
}
