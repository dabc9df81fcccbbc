// Stand-in for LuckPerms' server (not served here): the LuckPerms API instance, registered with
// LuckPermsProvider, made of proxies that answer the members the mod calls. It keeps a user for each
// joined player with its permission nodes, saved to luckperms/users.json in the game directory.
package standin;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.PermissionNode;

public final class LuckPermsServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Path.of("luckperms", "users.json");
    private static Map<String, Set<String>> users = new TreeMap<>();
    private static final Map<UUID, User> loaded = new TreeMap<>();

    private LuckPermsServer() {}

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                case "toString": return type.getSimpleName();
                default: return handler.invoke(self, method, args);
            }
        });
    }

    private static UnsupportedOperationException unsupported(Method method) {
        return new UnsupportedOperationException("LuckPerms stand-in: " + method.getName());
    }

    public static void start() throws ReflectiveOperationException, IOException {
        if (Files.exists(FILE)) users = GSON.fromJson(Files.readString(FILE), new TypeToken<TreeMap<String, Set<String>>>() {}.getType());
        UserManager userManager = proxy(UserManager.class, (self, m, a) -> switch (m.getName()) {
            // A username argument gives null here; LuckPerms' getUser(String) finds a loaded user
            // by name.
            case "getUser" -> a[0] instanceof UUID id ? loaded.get(id) : null;
            case "isLoaded" -> loaded.containsKey((UUID) a[0]);
            // Whichever user is passed, every user's nodes are written at once before a completed
            // future returns; LuckPerms saves the given user in the background.
            case "saveUser" -> {
                save();
                yield CompletableFuture.completedFuture(null);
            }
            default -> throw unsupported(m);
        });
        NodeBuilderRegistry builders = proxy(NodeBuilderRegistry.class, (self, m, a) -> {
            if (!m.getName().equals("forPermission")) throw unsupported(m);
            String[] permission = {null};
            return proxy(PermissionNode.Builder.class, (builder, bm, ba) -> switch (bm.getName()) {
                case "permission" -> {
                    permission[0] = (String) ba[0];
                    yield builder;
                }
                case "build" -> permissionNode(permission[0]);
                default -> throw unsupported(bm);
            });
        });
        LuckPerms api = proxy(LuckPerms.class, (self, m, a) -> switch (m.getName()) {
            case "getUserManager" -> userManager;
            case "getNodeBuilderRegistry" -> builders;
            case "getServerName" -> "stand-in";
            default -> throw unsupported(m);
        });
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    private static PermissionNode permissionNode(String permission) {
        return proxy(PermissionNode.class, (self, m, a) -> switch (m.getName()) {
            case "getKey", "getPermission" -> permission;
            // Every node has value true and the builder's value method is unsupported, so no
            // negated node can be made, unlike in LuckPerms.
            case "getValue" -> true;
            default -> throw unsupported(m);
        });
    }

    /** A joining player gets a user, loaded and cached, with the nodes saved for it. */
    public static void loadUser(UUID id, String name) {
        Set<String> nodes = users.computeIfAbsent(id.toString(), k -> new TreeSet<>());
        NodeMap data = proxy(NodeMap.class, (self, m, a) -> switch (m.getName()) {
            case "add" -> nodes.add(((Node) a[0]).getKey()) ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_ALREADY_HAS;
            default -> throw unsupported(m);
        });
        loaded.put(id, proxy(User.class, (self, m, a) -> switch (m.getName()) {
            case "getUniqueId" -> id;
            case "getUsername" -> name;
            case "data" -> data;
            default -> throw unsupported(m);
        }));
    }

    public static Set<String> nodes(UUID id) { return users.getOrDefault(id.toString(), Set.of()); }

    private static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(users));
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + FILE, e);
        }
    }
}
