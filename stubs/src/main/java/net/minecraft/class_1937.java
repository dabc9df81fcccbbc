// Stand-in for Minecraft 1.21.1 (not served here): World: block states, entities, sounds; a change or drop is printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_5321<class_1937> key;
    private final boolean client;
    private final class_5455 registries = new class_5455();
    private int nextNumber = 1;

    protected class_1937(class_5321<class_1937> key, boolean client) {
        this.key = key;
        this.client = client;
    }

    public abstract MinecraftServer method_8503();

    public boolean method_8608() { return client; }

    public class_5321<class_1937> method_27983() { return key; }

    public class_5455 method_30349() { return registries; }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }

    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    /**
     * Always stores the state and returns true, even when it is unchanged or out of build height;
     * the game returns false then.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
        standin.Out.line("[block] " + pos + " " + state);
        return true;
    }

    /** Removes the block, dropping what it drops when drop is set. */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        method_8652(pos, class_2246.field_10124.method_9564(), 3);
        // Drops ignore the breaker and any block entity, and no break effect is sent; the game
        // puts the breaker into the loot context.
        if (drop) for (class_1799 stack : state.method_26189(null)) class_2248.method_9577(this, pos, stack);
        return true;
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        standin.Out.line("[sound] " + sound.id());
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && e.method_5805() && e.method_5829().intersects(box)) found.add((T) e);
        }
        return found;
    }


    public class_1297 byNumber(int number) {
        for (class_1297 e : entities) if (e.number == number) return e;
        return null;
    }

    /** Puts the entity in the world and prints it with its number. */
    public void spawnEntity(class_1297 entity) {
        entity.number = nextNumber++;
        entity.world = this;
        entities.add(entity);
        onEntityLoad(entity);
        String tags = entity.method_5752().isEmpty() ? "" : " " + entity.method_5752();
        standin.Out.line("[entity] #" + entity.number + " " + entity.describe() + " at " + entity.method_24515() + tags);
    }

    protected void onEntityLoad(class_1297 entity) {}

    void removeEntity(class_1297 entity) { entities.remove(entity); }

    /** Drops a stack at the block's centre as an item entity. */
    public void spawnItem(class_2338 pos, class_1799 stack) {
        standin.Out.line("[drop] " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947() + " at " + pos);
        class_1542 item = new class_1542(class_1299.ITEM, this, stack);
        // This is a fixed spot with no spread; the game's block drops land at a random offset near
        // the centre.
        item.setPos(pos.method_10263() + 0.5, pos.method_10264() + 0.25, pos.method_10260() + 0.5);
        entities.add(item);
        item.number = nextNumber++;
        onEntityLoad(item);
    }

    public void tickEntities() {
        for (class_1297 e : new ArrayList<>(entities)) e.tick();
    }
}
