// Stand-in game (not Minecraft's): what a singleplayer game does, played through the console. It
// runs inside the game class loader: it starts the integrated server and the one client, calls the
// mod's entrypoints from fabric.mod.json, then reads the console's lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import io.wispforest.owo.network.OwoNetChannel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2589;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

public final class Game {
    final MinecraftServer server = new MinecraftServer();
    final class_310 client = new class_310(960, 540);
    final Worlds worlds = new Worlds(this);
    private final Pokemons pokemon = new Pokemons(this);
    private int mouseX = -1, mouseY = -1;
    private boolean luckPerms;

    private Game() {}

    public static void start(String modJson, String[] args) throws Exception {
        boolean luckPerms = true;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--without") && args[i + 1].equals("luckperms")) luckPerms = false;
        }
        JsonObject mod = JsonParser.parseString(modJson).getAsJsonObject();
        FabricLoader loader = FabricLoader.getInstance();
        for (String id : new String[]{"minecraft", "fabricloader", "fabric-api", "owo-lib", "cobblemon", "ultraeconomy"}) loader.addLoadedMod(id);
        if (luckPerms) loader.addLoadedMod("luckperms");
        loader.addLoadedMod(mod.get("id").getAsString());

        Game game = new Game();
        // The level is loaded before any entrypoint runs, while in a Fabric client the main and
        // client entrypoints run at startup, before any world or integrated server exists.
        game.server.loadLevel();
        UltraEconomy.register();
        CobblemonItems.register();
        Cobblemon.loadConfig();
        if (luckPerms) LuckPermsServer.start();
        game.luckPerms = luckPerms;
        for (Object entrypoint : entrypoints(mod, "main")) ((ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : entrypoints(mod, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        game.server.startServer();
        game.client.run();
        game.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws ReflectiveOperationException {
        List<Object> found = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return found;
        for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
            // The object form's adapter key is ignored and each value is loaded as a class with a
            // no-argument constructor, while Fabric hands it to the named language adapter, whose
            // default also accepts Class::field and Class::method values.
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            found.add(Class.forName(name, true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance());
        }
        return found;
    }

    private void console(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            // "#n kill #m" is a line; any other line starting with # is a comment.
            if (line.isEmpty() || line.startsWith("#") && !line.matches("#\\d+\\s.*")) continue;
            Out.line("> " + line);
            try {
                if (line.equals("tick") || line.startsWith("tick ")) {
                    int n = line.equals("tick") ? 1 : Integer.parseInt(line.substring(5).trim());
                    for (int i = 0; i < n; i++) tick();
                    continue;
                }
                run(line);
            } catch (RuntimeException e) {
                Out.line("[console] cannot do that: " + e.getMessage());
            }
            tick();
        }
    }

    private void tick() {
        server.getOverworld().tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        // Both sides tick once per step on this one thread, server first; in Minecraft the
        // integrated server and the client tick on their own threads, each at its own pace.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private void run(String line) {
        String[] w = line.split("\\s+");
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line.substring(1));
            return;
        }
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "key" -> KeyBindingHelper.bindings().get(0).press();
            case "screen" -> printScreen();
            case "click" -> click(label(line), line.matches(".*\\s\\d+$") ? Integer.parseInt(w[w.length - 1]) : 1);
            case "mouse" -> mouse(w);
            case "balance" -> {
                Map<String, Double> balances = UltraEconomy.balances(w[1]);
                StringBuilder sb = new StringBuilder("[balance] " + w[1]);
                if (balances.isEmpty()) sb.append(" none");
                balances.forEach((currency, amount) -> sb.append(String.format(Locale.ROOT, " %s=%.2f", currency, amount)));
                Out.line(sb.toString());
            }
            case "perms" -> Out.line("[perms] " + w[1] + " " + (luckPerms ? String.join(" ", LuckPermsServer.nodes(player(w[1]).method_5667())) : "(no LuckPerms)"));
            case "block" -> world().method_8652(pos(w, 1), Worlds.parseState(w[4]), 3);
            case "hold" -> player(w[1]).setMainHand(Worlds.stack(w, 2));
            case "give" -> player(w[1]).method_31548().method_7394(Worlds.stack(w, 2));
            case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
            case "face" -> player(w[1]).setFacing(Worlds.direction(w[2]));
            case "spawn" -> {
                if (w[1].equals("pokemon")) pokemon.spawnWild(w[2], pos(w, 3));
                else worlds.spawn(w[1], pos(w, 2), w.length > 5 && w[5].equals("spawner"));
            }
            case "brew" -> class_2589.doBrew(world(), pos(w, 1), class_2371.method_10213(4, class_1799.field_8037));
            default -> {
                if (w[0].startsWith("#")) pokemon.pokemonKill(entity(w[0]), entity(w[2]));
                else playerLine(w, line);
            }
        }
    }

    private void playerLine(String[] w, String line) {
        class_3222 player = player(w[0]);
        if (w[1].startsWith("/")) {
            class_2168 source = new class_2168(server, player, player.getPermissionLevel());
            server.method_3734().method_44252(source, line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (w[1]) {
            case "break" -> worlds.breakBlock(player, pos(w, 2));
            case "place" -> worlds.place(player, pos(w, 2));
            case "use" -> worlds.use(player, pos(w, 2));
            case "hit" -> worlds.hit(player, entity(w[2]));
            case "kill" -> worlds.kill(player, entity(w[2]));
            case "sendout" -> pokemon.sendOut(player, w[2], w.length > 3 ? w[3] : null);
            case "capture" -> pokemon.capture(player, w);
            case "hatch" -> pokemon.hatch(player, w[2], w.length > 3 ? w[3] : null);
            case "throw" -> pokemon.throwBall(player, entity(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : -1);
            case "cast" -> pokemon.cast(player);
            case "reel" -> pokemon.reel(player, w);
            case "hook" -> pokemon.hook(player);
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    class_3218 world() { return server.getOverworld(); }

    static class_2338 pos(String[] w, int i) {
        return new class_2338(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    class_1297 entity(String ref) {
        class_1297 e = world().byNumber(Integer.parseInt(ref.substring(1)));
        if (e == null) throw new IllegalArgumentException("no entity " + ref);
        return e;
    }

    class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private void join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server.getOverworld(), new GameProfile(id, name), op ? 4 : 0);
        player.setPos(0.5, 64, 0.5);
        server.method_3760().method_14571().add(player);
        server.getOverworld().addPlayer(player);
        if (client.field_1724 == null) {
            client.field_1724 = new class_746(server.getOverworld(), player.method_7334());
            OwoNetChannel.connectClient(player);
        }
        if (luckPerms) LuckPermsServer.loadUser(id, name);
        // The packet sender is null, where Fabric hands JOIN listeners a sender for that player's
        // connection.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
    }

    private static String label(String line) {
        String rest = line.substring("click".length()).strip();
        return rest.matches(".*\\s\\d+$") ? rest.substring(0, rest.lastIndexOf(' ')).strip() : rest;
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private List<String> render() {
        class_332 context = new class_332();
        screen().method_25394(context, mouseX, mouseY, 0f);
        return context.drawn();
    }

    private void printScreen() {
        class_437 screen = screen();
        List<String> drawn = render();
        Out.line("title " + screen.getTitle().getString());
        for (String d : drawn) Out.line(d);
    }

    private void click(String label, int n) {
        render();
        int seen = 0;
        for (class_339 button : screen().buttons()) {
            if (!plain(button.method_25369().getString()).equals(label)) continue;
            if (++seen < n) continue;
            if (!button.field_22763) {
                Out.line("[console] \"" + label + "\" is inactive");
                return;
            }
            button.onPress();
            return;
        }
        throw new IllegalArgumentException("no button \"" + label + "\" " + n);
    }

    private void mouse(String[] w) {
        mouseX = Integer.parseInt(w[1]);
        mouseY = Integer.parseInt(w[2]);
        render();
        if (w.length > 4 && w[3].equals("scroll")) screen().method_25401(mouseX, mouseY, 0, Double.parseDouble(w[4]));
        else screen().method_25402(mouseX, mouseY, 0);
    }

    private static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
