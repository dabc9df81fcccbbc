// Stand-in game (not Minecraft's): the console's world lines, done as vanilla would, plainly.
package standin;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1838;
import net.minecraft.class_1887;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

final class Worlds {
    private final Game game;

    Worlds(Game game) {
        this.game = game;
    }

    /** "wheat[age=7]" as a block state. */
    static class_2680 parseState(String text) {
        int bracket = text.indexOf('[');
        class_2248 block = class_2246.byId(bracket < 0 ? text : text.substring(0, bracket));
        class_2680 state = block.method_9564();
        if (bracket < 0) return state;
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            class_2769<?> property = block.getProperties().stream().filter(p -> p.method_11899().equals(kv[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(text + " has no property " + kv[0]));
            state = with(state, property, kv[1]);
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        T parsed = property.parse(value);
        if (parsed == null) throw new IllegalArgumentException(value + " is not a value of " + property.method_11899());
        return state.method_11657(property, parsed);
    }

    /** "<item> [count] [silk_touch]" from word i on. */
    static class_1799 stack(String[] w, int i) {
        int count = w.length > i + 1 && w[i + 1].matches("\\d+") ? Integer.parseInt(w[i + 1]) : 1;
        class_1799 stack = new class_1799(class_1802.byId(w[i]), count);
        if (w[w.length - 1].equals("silk_touch")) stack.addEnchantment(class_1887.SILK_TOUCH);
        return stack;
    }

    static class_2350 direction(String name) {
        return switch (name) {
            case "north" -> class_2350.field_11043;
            case "south" -> class_2350.field_11035;
            case "east" -> class_2350.field_11034;
            case "west" -> class_2350.field_11039;
            default -> throw new IllegalArgumentException("no direction " + name);
        };
    }

    void spawn(String id, class_2338 pos, boolean fromSpawner) {
        class_1299<?> type = class_7923.field_41177.method_17966(class_2960.method_60654(id))
                .orElseThrow(() -> new IllegalArgumentException("no entity type " + id));
        class_1297 entity = type.create(game.world());
        entity.setPos(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        if (fromSpawner && entity instanceof class_1308 mob) mob.finalizeSpawn(game.world(), new class_1266(), class_3730.field_16469, null);
        game.world().spawnEntity(entity);
    }

    void breakBlock(class_3222 player, class_2338 pos) {
        class_3218 world = game.world();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) throw new IllegalArgumentException("no block at " + pos);
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        if (!player.method_7337()) {
            class_8567.class_8568 loot = new class_8567.class_8568(world)
                    .method_51874(class_181.field_24424, class_243.method_24953(pos))
                    .method_51874(class_181.field_1229, player.method_6047())
                    .method_51877(class_181.field_1226, player);
            for (class_1799 drop : state.method_26189(loot)) class_2248.method_9577(world, pos, drop);
        }
        // Only AFTER fires, with a null block entity; Fabric fires BEFORE first, where a listener
        // can cancel the break, and passes the broken block's entity.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, null);
    }

    void place(class_3222 player, class_2338 pos) {
        class_1799 held = player.method_6047();
        if (!(held.method_7909() instanceof class_1747 blockItem)) throw new IllegalArgumentException("not holding a block");
        if (!blockItem.place(new class_1750(new class_1838(game.world(), player, held, pos))).method_23665()) {
            throw new IllegalArgumentException("cannot place there");
        }
    }

    /** The callback first; if it passes, the block's own use (unless sneaking with an item), then the item's. */
    void use(class_3222 player, class_2338 pos) {
        class_3218 world = game.world();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(pos));
        if (result != class_1269.field_5811) return;
        class_1799 held = player.method_6047();
        class_2680 state = world.method_8320(pos);
        // Only the main hand counts as holding an item while sneaking; vanilla skips the block's
        // use when either hand holds one.
        if (!(player.method_18276() && !held.method_7960()) && state.method_26204().onUse(state, world, pos, player).method_23665()) return;
        // The item gets the block above as its target, where vanilla passes the clicked block and
        // the face hit.
        if (!held.method_7960()) held.method_7909().method_7884(new class_1838(world, player, held, pos.method_10084()));
    }

    void hit(class_1297 attacker, class_1297 target) {
        // No health is taken: only AFTER_DAMAGE fires, with 1 damage dealt and taken.
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(living(target), new class_1282(attacker), 1f, 1f, false);
    }

    void kill(class_1297 killer, class_1297 target) {
        class_1309 killed = living(target);
        // The target is discarded rather than killed: nothing drops and
        // ServerLivingEntityEvents.AFTER_DEATH does not fire, unlike a vanilla kill.
        killed.discard();
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(game.world(), killer, killed);
    }

    private static class_1309 living(class_1297 entity) {
        if (!(entity instanceof class_1309 living)) throw new IllegalArgumentException("#" + entity.number + " is not alive");
        return living;
    }
}
