// Stand-in for Minecraft 1.21.1 (not served here): Entity: position, age, command tags, type and world.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 implements class_5568, class_1275, class_2165 {
    public int field_6012;
    private final class_1299<?> type;
    protected class_1937 world;
    private final UUID uuid;
    private final Set<String> tags = new HashSet<>();
    private final class_5819 random = new class_5819();
    private double x, y, z;
    private boolean alive = true;
    /** The number the console shows for this entity (#n), 0 before it is in a world. */
    public int number;
    protected class_2350 facing = class_2350.field_11043;
    protected boolean sneaking;

    public class_1297(class_1299<?> type, class_1937 world) {
        this(type, world, UUID.randomUUID());
    }

    protected class_1297(class_1299<?> type, class_1937 world, UUID uuid) {
        this.type = type;
        this.world = world;
        this.uuid = uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_1937 method_37908() { return world; }

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5649(other.x, other.y, other.z)); }

    public class_2350 method_5735() { return facing; }

    public void setFacing(class_2350 facing) { this.facing = facing; }

    public boolean method_18276() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public Set<String> method_5752() { return tags; }

    /**
     * Adds with no limit, where Minecraft refuses a new command tag and returns false once an
     * entity holds 1024.
     */
    public boolean method_5780(String tag) { return tags.add(tag); }

    public boolean method_5805() { return alive; }

    /** Removes the entity from its world. */
    public void discard() {
        alive = false;
        if (world != null) world.removeEntity(this);
    }

    public class_1299<?> method_5864() { return type; }

    public class_5819 method_59922() { return random; }

    @Override public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }

    @Override public UUID method_5667() { return uuid; }

    /**
     * A fixed box 0.6 wide and 1.8 tall for every type, where Minecraft sizes the box from the
     * entity type's dimensions.
     */
    @Override public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /**
     * Always the registry id of the type, where Minecraft gives a custom name if one is set, else
     * the type's translated name.
     */
    @Override public class_2561 method_5477() { return class_2561.method_43470(String.valueOf(class_7923.field_41177.method_10221(type))); }

    @Override public void method_43496(class_2561 message) {}

    /** What the console prints for this entity after its number. */
    public String describe() { return String.valueOf(class_7923.field_41177.method_10221(type)); }

    public void tick() { field_6012++; }
}
