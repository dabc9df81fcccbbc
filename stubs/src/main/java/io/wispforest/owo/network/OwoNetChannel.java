// Stand-in for owo-lib (not served here): OwoNetChannel, here an in-process loopback between the one client and the server: each
// packet goes to the handler registered for its record type.
package io.wispforest.owo.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class OwoNetChannel {
    /** The server player whose connection is the client's. */
    private static class_3222 clientPlayer;

    private final class_2960 id;
    private final Set<Class<?>> clientbound = new HashSet<>();
    private final Map<Class<?>, ChannelHandler<Record, ClientAccess>> clientHandlers = new HashMap<>();
    private final Map<Class<?>, ChannelHandler<Record, ServerAccess>> serverHandlers = new HashMap<>();

    private OwoNetChannel(class_2960 id) {
        this.id = id;
    }

    public static OwoNetChannel create(class_2960 id) { return new OwoNetChannel(id); }

    public static void connectClient(class_3222 player) { clientPlayer = player; }

    public <R extends Record> void registerClientboundDeferred(Class<R> type) { clientbound.add(type); }

    @SuppressWarnings("unchecked")
    public <R extends Record> void registerClientbound(Class<R> type, ChannelHandler<R, ClientAccess> handler) {
        clientbound.add(type);
        clientHandlers.put(type, (ChannelHandler<Record, ClientAccess>) handler);
    }

    @SuppressWarnings("unchecked")
    public <R extends Record> void registerServerbound(Class<R> type, ChannelHandler<R, ServerAccess> handler) {
        serverHandlers.put(type, (ChannelHandler<Record, ServerAccess>) handler);
    }

    public ServerHandle serverHandle(class_1657 player) { return new ServerHandle(player); }

    public ClientHandle clientHandle() { return new ClientHandle(); }

    @FunctionalInterface
    public interface ChannelHandler<R extends Record, E> {
        void handle(R message, E access);
    }

    public final class ServerHandle {
        private final class_1657 player;

        private ServerHandle(class_1657 player) {
            this.player = player;
        }

        /** Only the client's own player has a client to receive it. */
        public <R extends Record> void send(R message) {
            if (!clientbound.contains(message.getClass())) throw new IllegalStateException("Unregistered clientbound packet " + message.getClass().getName() + " on " + id);
            // A packet for any other player is dropped without error, whereas owo-lib sends it
            // over that player's connection; the handler also runs right inside send rather than
            // later on the receiving side.
            if (clientPlayer == null || player != clientPlayer) return;
            ChannelHandler<Record, ClientAccess> handler = clientHandlers.get(message.getClass());
            if (handler != null) handler.handle(message, new ClientAccess(class_310.method_1551()));
        }
    }

    public final class ClientHandle {
        public <R extends Record> void send(R message) {
            ChannelHandler<Record, ServerAccess> handler = serverHandlers.get(message.getClass());
            if (handler == null) throw new IllegalStateException("Unregistered serverbound packet " + message.getClass().getName() + " on " + id);
            if (clientPlayer != null) handler.handle(message, new ServerAccess(clientPlayer));
        }
    }
}
