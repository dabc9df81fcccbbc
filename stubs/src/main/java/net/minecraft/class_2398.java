// Stand-in for Minecraft 1.21.1 (not served here): ParticleTypes the mod shows.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11211 = new class_2400(class_2960.method_60654("happy_villager"));
    public static final class_2400 field_11220 = new class_2400(class_2960.method_60654("totem_of_undying"));
    public static final class_2400 field_11249 = new class_2400(class_2960.method_60654("enchant"));

    private class_2398() {}
}
