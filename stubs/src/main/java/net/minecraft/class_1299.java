// Stand-in for Minecraft 1.21.1 (not served here): EntityType, with a factory for each registered type.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(BiFunction<class_1299<T>, class_1937, T> factory) {
        this.factory = factory;
    }

    public static final class_1299<class_1314> field_6093 = register("pig", class_1314::new);
    public static final class_1299<class_1314> COW = register("cow", class_1314::new);
    public static final class_1299<class_1642> ZOMBIE = register("zombie", class_1642::new);
    public static final class_1299<class_1551> DROWNED = register("drowned", class_1551::new);
    public static final class_1299<class_1576> HUSK = register("husk", class_1576::new);
    public static final class_1299<class_1613> SKELETON = register("skeleton", class_1613::new);
    public static final class_1299<class_1639> WITHER_SKELETON = register("wither_skeleton", class_1639::new);
    public static final class_1299<class_1628> SPIDER = register("spider", class_1628::new);
    public static final class_1299<class_1593> PHANTOM = register("phantom", class_1593::new);
    public static final class_1299<class_1548> CREEPER = register("creeper", class_1548::new);
    public static final class_1299<class_1577> GUARDIAN = register("guardian", class_1577::new);
    public static final class_1299<class_1550> ELDER_GUARDIAN = register("elder_guardian", class_1550::new);
    public static final class_1299<class_5419> PIGLIN_BRUTE = register("piglin_brute", class_5419::new);
    public static final class_1299<class_1560> ENDERMAN = register("enderman", class_1560::new);
    public static final class_1299<class_1640> WITCH = register("witch", class_1640::new);
    public static final class_1299<class_1545> BLAZE = register("blaze", class_1545::new);
    public static final class_1299<class_1571> GHAST = register("ghast", class_1571::new);
    public static final class_1299<class_1621> SLIME = register("slime", class_1621::new);
    public static final class_1299<class_1584> RAVAGER = register("ravager", class_1584::new);
    public static final class_1299<class_7260> WARDEN = register("warden", class_7260::new);
    public static final class_1299<class_1542> ITEM = register("item", (t, w) -> new class_1542(t, w, class_1799.field_8037));
    public static final class_1299<class_1536> FISHING_BOBBER = register("fishing_bobber", (t, w) -> new class_1536(t, w, null));
    /**
     * Creating a player throws here, where Minecraft's player type has no factory and create gives
     * null.
     */
    public static final class_1299<class_3222> PLAYER = register("player", (t, w) -> {
        throw new UnsupportedOperationException("players join, they are not spawned");
    });

    static void bootstrap() {}

    public static <T extends class_1297> class_1299<T> register(String id, BiFunction<class_1299<T>, class_1937, T> factory) {
        return class_7923.field_41177.register(class_2960.method_60654(id), new class_1299<>(factory));
    }

    /**
     * Always calls the factory, where Minecraft's create also gives null when the type's feature
     * flags are not enabled in the world.
     */
    public T create(class_1937 world) { return factory.apply(this, world); }
}
