// Stand-in for Minecraft 1.21.1 (not served here): ServerWorld: entity loads reach the mod's listeners.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(new class_5321<>(class_2960.method_60654("overworld")), false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    /** A joined player is in the world without being announced as a new entity. */
    public void addPlayer(class_3222 player) { entities.add(player); }

    @Override protected void onEntityLoad(class_1297 entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    /**
     * This only prints, where the game returns how many players the particles were sent to, not
     * count.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        standin.Out.line("[particles] " + particle.id() + " x" + count);
        return count;
    }

    /**
     * Checks all of the server's players, not only this world's.
     */
    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) if (predicate.test(p)) players.add(p);
        return players;
    }
}
