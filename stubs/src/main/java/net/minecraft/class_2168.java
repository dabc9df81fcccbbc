// Stand-in for Minecraft 1.21.1 (not served here): ServerCommandSource: who runs a command, at which permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() { return server; }

    public class_3222 getPlayer() { return player; }

    public boolean method_9259(int required) { return level >= required; }

    /**
     * This only prints and ignores broadcastToOps, whereas the game also tells operators when it
     * is set.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        standin.Out.line("[feedback] " + feedback.get().getString());
    }

    public void sendError(class_2561 message) {
        standin.Out.line("[error] " + message.getString());
    }
}
