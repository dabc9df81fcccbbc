/*
 * Connects server events to the job system. Block breaks, right-click harvests, kills, captures,
 * egg hatches, catch-rate rolls and spawns are each turned into a payout lookup in JobManager.
 * When the resulting job equals the player's job, EconomyManager pays out, applies market decay
 * and job XP is awarded. Skill values from SkillTreeManager then drive extra drops, smelting, row
 * planting, tree felling, healing, shiny rolls and catch-rate boosts. Checks that must see the
 * world after the game has handled an action are queued in END_OF_TICK_TASKS and run by the
 * end-of-tick listener. PlacedBlockTracker is shared state: row-planted crops are added to it, and
 * breaking a tracked position removes it without paying.
 */
package com.ralreren.cobblejobs;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_7923;

public class EventRegistry {

    // Tasks queued here run once at the end of the current server tick, then the queue is cleared.
    private static final List<Runnable> END_OF_TICK_TASKS = new CopyOnWriteArrayList<>();

    /**
     * Attaches every listener once. The Cobblemon-based registrations catch linkage errors
     * themselves, so if one of those events cannot be found, a warning is logged and the remaining
     * registrations still run.
     */
    public static void register() {
        registerBlockBreakEvent();
        registerEntityKillEvent();
        registerPokemonCaptureEvent();
        registerEggHatchEvent();
        registerCatchRateEvent();
        registerEndOfTickTasks();
        registerEntityLoadEvent();
        registerRightClickHarvestEvent();
        registerProfessionalPlanterEvent();
        registerSafariMasterEvent();
        CobbleJobs.LOGGER.info("CobbleJobs events registered.");
    }

    /**
     * Tags a mob at load time when a block matching field_10260 lies within 5 blocks on each axis,
     * an 11×11×11 cube of 1331 positions. registerEntityKillEvent then skips payment for any mob
     * carrying the tag.
     */
    private static void registerEntityLoadEvent() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (world.method_8608()) return;
            
            // Tag freshly spawned mobs that appear near a spawner so killing them pays nothing.
            if (entity instanceof net.minecraft.class_1308 mob) {
                // Only mobs whose field_6012 is zero and that lack the tag are scanned, so a mob
                // that is already tagged is never scanned again.
                if (mob.field_6012 == 0 && !mob.method_5752().contains("cobblejobs:from_spawner")) {
                    // Quick heuristic: Check if near a spawner
                    net.minecraft.class_2338 pos = mob.method_24515();
                    // anyMatch stops at the first matching block, so all 1331 positions are read
                    // only when none matches.
                    boolean nearSpawner = net.minecraft.class_2338.method_20437(
                        pos.method_10069(-5, -5, -5), pos.method_10069(5, 5, 5)
                    ).anyMatch(p -> world.method_8320(p).method_27852(net.minecraft.class_2246.field_10260));
                    
                    if (nearSpawner) {
                        // The tag is a plain string. The kill handler looks for the identical
                        // text, so both literals must stay the same.
                        mob.method_5780("cobblejobs:from_spawner");
                    }
                }
            }
        });
    }

    /**
     * Runs each queued task in insertion order, then empties the list so that each task runs once.
     * Tasks capture the world, position and player from their handler and read the world again
     * when they run, which is how they see the result of the game's own handling of the action.
     */
    private static void registerEndOfTickTasks() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The isEmpty test skips the loop and the clear on ticks with nothing queued.
            if (!END_OF_TICK_TASKS.isEmpty()) {
                for (Runnable task : END_OF_TICK_TASKS) {
                    task.run();
                }
                END_OF_TICK_TASKS.clear();
            }
        });
    }

    /**
     * Gates row planting on placing a plant. The block must be one of four plant types, the
     * player's job must be farmer, and the player must be sneaking with a positive scythe_sweep
     * value. Only the first two types reach applyRowPlanting, and getSeedForCrop narrows that
     * further to the five blocks it maps.
     */
    public static void onBlockPlaced(net.minecraft.class_3222 player, net.minecraft.class_2338 pos, net.minecraft.class_2680 state) {
        // Only plant-type blocks are of interest here
        if (!(state.method_26204() instanceof net.minecraft.class_2302) &&
            !(state.method_26204() instanceof net.minecraft.class_2421) &&
            !(state.method_26204() instanceof net.minecraft.class_2282) &&
            !(state.method_26204() instanceof net.minecraft.class_3830)) {
            return;
        }

        // Calling equals on the literal means that a null job simply fails the test instead of
        // throwing.
        if ("farmer".equals(JobManager.getPlayerJob(player.method_5667()))) {
            double scytheSweep = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "scythe_sweep");
            // Both conditions are needed: a positive skill value does nothing unless the player is
            // also sneaking.
            if (scytheSweep > 0.0 && player.method_18276()) {
                if (state.method_26204() instanceof net.minecraft.class_2302 || state.method_26204() instanceof net.minecraft.class_2421) {
                    applyRowPlanting(player.method_51469(), player, pos, state);
                }
            }
        }
    }

    /**
     * Decides which job action a broken block counts as. Silk Touch breaks and blocks in
     * PlacedBlockTracker pay nothing. A mature crop, or an id listed in isHarvestable, counts as
     * harvest_crop. Everything else counts as break_block, including a crop that is not yet
     * mature.
     */
    private static void registerBlockBreakEvent() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.method_8608()) return;
            // Only server player instances are handled; breaks by any other player object are
            // ignored.
            if (player instanceof net.minecraft.class_3222 serverPlayer) {
                // Blocks broken with Silk Touch pay nothing.
                boolean hasSilkTouch = false;
                // The stack checked is the one from method_6047, the same stack the loot rolls
                // below pass as the tool.
                net.minecraft.class_9304 enchantments = serverPlayer.method_6047().method_58657();
                for (net.minecraft.class_6880<net.minecraft.class_1887> holder : enchantments.method_57534()) {
                    if (holder.method_40220(net.minecraft.class_9636.field_51553)) { // SILK_TOUCH
                        hasSilkTouch = true;
                        break;
                    }
                }
                if (hasSilkTouch) return;

                // A tracked position pays nothing once and is then removed from the tracker, so a
                // later block at the same spot pays normally. This runs before the crop check, so
                // a ripe row-planted crop also pays nothing.
                if (PlacedBlockTracker.isPlacedBlock(serverPlayer.method_51469(), pos)) {
                    PlacedBlockTracker.removePlacedBlock(serverPlayer.method_51469(), pos);
                    return;
                }
                
                // The registry id text, for example minecraft:melon, is the key for both
                // isHarvestable and JobManager's payout lookup.
                String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
                
                // Check if it's a harvestable crop
                if (state.method_26204() instanceof net.minecraft.class_2302 crop) {
                    // An immature crop does not return here. It leaves the if and is paid as
                    // break_block below.
                    if (crop.method_9825(state)) {
                        processJobAction(serverPlayer, world, pos, state, blockEntity, "harvest_crop", blockId);
                        return;
                    }
                } else if (isHarvestable(blockId)) {
                    processJobAction(serverPlayer, world, pos, state, blockEntity, "harvest_crop", blockId);
                    return;
                }

                
                // Reached for any block that did not pay as a harvest.
                processJobAction(serverPlayer, world, pos, state, blockEntity, "break_block", blockId);
            }
        });
    }

    /**
     * Decides ripeness for right-click harvesting. Crop blocks use their own check. Otherwise a
     * "berries" boolean property decides, then an "age" integer property. A block with neither
     * counts as grown.
     */
    private static boolean isFullyGrown(net.minecraft.class_2680 state) {
        // Crop blocks report ripeness themselves, using the same test as the break handler.
        if (state.method_26204() instanceof net.minecraft.class_2302 crop) {
            return crop.method_9825(state);
        }
        // Cave vines hold both: whether berries hang on them, not their growth age, decides.
        for (net.minecraft.class_2769<?> property : state.method_28501()) {
            if (property.method_11899().equals("berries") && property instanceof net.minecraft.class_2746 boolProp) {
                return state.method_11654(boolProp);
            }
        }
        for (net.minecraft.class_2769<?> property : state.method_28501()) {
            if (property.method_11899().equals("age") && property instanceof net.minecraft.class_2758 intProp) {
                int currentAge = (int) state.method_11654(intProp);
                // The maximum is taken over every value the property allows. For example, with
                // allowed values 0 to 7, age 7 returns true and age 5 returns false.
                int maxAge = (int) java.util.Collections.max(intProp.method_11898());
                return currentAge == maxAge;
            }
        }
        // Returning true here also means that, for such a block, the deferred check in
        // registerRightClickHarvestEvent sees the new state as still grown and pays nothing.
        return true;
    }

    /**
     * Pays for right-click harvesting of sweet berry bushes, cave vines and any cobblemon: id
     * containing berry. The real test runs at end of tick: if the block is still the same type but
     * no longer ripe, the harvest happened, and processJobAction is called with the state from
     * before the click.
     */
    private static void registerRightClickHarvestEvent() {
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only field_5808 is handled, so each click queues at most one check.
            if (world.method_8608() || hand != net.minecraft.class_1268.field_5808) return net.minecraft.class_1269.field_5811;
            if (!(player instanceof net.minecraft.class_3222 serverPlayer)) return net.minecraft.class_1269.field_5811;

            net.minecraft.class_2338 pos = hitResult.method_17777();
            // This pre-click state is kept for two uses: the deferred comparison and the payout.
            net.minecraft.class_2680 state = world.method_8320(pos);
            String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

            // The cobblemon: test is a substring match, so any id in that namespace that contains
            // berry qualifies.
            boolean isRightClickable = blockId.equals("minecraft:sweet_berry_bush") ||
                                       blockId.equals("minecraft:cave_vines") ||
                                       blockId.equals("minecraft:cave_vines_plant") ||
                                       (blockId.startsWith("cobblemon:") && blockId.contains("berry"));

            if (isRightClickable && isFullyGrown(state)) {
                // Returning before queueing means no check is ever made for a sneaking click with
                // an item in hand.
                if (player.method_18276() && !player.method_6047().method_7960()) {
                    return net.minecraft.class_1269.field_5811; // ignore if crouching with item
                }
                
                // Defer check until after vanilla confirms the harvest
                END_OF_TICK_TASKS.add(() -> {
                    // The state is read again at end of tick, after the game has handled the
                    // click.
                    net.minecraft.class_2680 newState = world.method_8320(pos);
                    // It was successfully harvested if the block is the same type but no longer fully grown
                    if (newState.method_27852(state.method_26204()) && !isFullyGrown(newState)) {
                        // The old, ripe state and a null block entity are passed, so farmer
                        // effects such as bonus_crop roll loot from the ripe state.
                        processJobAction(serverPlayer, world, pos, state, null, "harvest_crop", blockId);
                    }
                });
            }
            
            // The same value is returned on every path, so the normal interaction still runs and
            // produces the state change checked above.
            return net.minecraft.class_1269.field_5811;
        });
    }

    /**
     * Exact-id list of non-crop plants that pay as harvest_crop whenever broken, regardless of
     * growth. sweet_berry_bush can pay here on a break and also through right-click harvesting.
     */
    private static boolean isHarvestable(String blockId) {
        return blockId.equals("minecraft:melon") ||
               blockId.equals("minecraft:pumpkin") ||
               blockId.equals("minecraft:sugar_cane") ||
               blockId.equals("minecraft:cactus") ||
               blockId.equals("minecraft:bamboo") ||
               blockId.equals("minecraft:cocoa") ||
               blockId.equals("minecraft:sweet_berry_bush") ||
               blockId.equals("minecraft:nether_wart");
    }

    /**
     * Shared payout path for block actions. It pays only when JobManager maps the action and
     * target to a job and that job equals the player's current job. A null result or a different
     * job leaves the action unpaid and without skill effects. The order is payout, market decay,
     * then XP, and awardXp shows the amount handlePayout returned.
     */
    private static void processJobAction(net.minecraft.class_3222 player, net.minecraft.class_1937 world, net.minecraft.class_2338 pos, net.minecraft.class_2680 state, net.minecraft.class_2586 blockEntity, String action, String targetId) {
        JobManager.PayoutResult result = JobManager.getPayoutForAction(action, targetId);
        if (result != null && result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) {
            double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
            EconomyManager.applyMarketDecay(result.jobId);
            awardXp(player, result.jobId, result.xp, payout);

            // Miner skill effects
            if (action.equals("break_block") && result.jobId.equals("miner")) {
                applyMinerEffects(player, world, pos, state, blockEntity);
            }
            // Farmer skill effects
            else if (action.equals("harvest_crop") && result.jobId.equals("farmer")) {
                applyFarmerEffects(player, world, pos, state, blockEntity);
            }
            // Lumberjack skill effects
            else if (action.equals("break_block") && result.jobId.equals("lumberjack")) {
                applyLumberjackEffects(player, world, pos, state);
            }
        }
    }

    /**
     * Three independent rolls, each passing when Math.random() is below the skill value. A value
     * of 0.25 gives a 25% chance, and any value of 1 or more always passes. A zero value skips its
     * roll without drawing a random number.
     */
    private static void applyFarmerEffects(net.minecraft.class_3222 player, net.minecraft.class_1937 world, net.minecraft.class_2338 pos, net.minecraft.class_2680 state, net.minecraft.class_2586 blockEntity) {
        if (!(world instanceof net.minecraft.class_3218 serverLevel)) return;

        // 1. bonus_crop: chance to drop the block's loot again
        double cropBonus = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "bonus_crop");
        if (cropBonus > 0 && Math.random() < cropBonus) {
            // spawnExtraDrops rolls the block's loot again, with the player's held item as the
            // tool.
            spawnExtraDrops(serverLevel, pos, state, player, blockEntity);
        }

        // 2. compost_master: chance to drop Bone Meal
        double composterBonus = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "compost_master");
        if (composterBonus > 0 && Math.random() < composterBonus) {
            net.minecraft.class_2248.method_9577(world, pos, new net.minecraft.class_1799(net.minecraft.class_1802.field_8324));
            serverLevel.method_8396(null, pos, net.minecraft.class_3417.field_17606, net.minecraft.class_3419.field_15248, 0.5f, 1.0f);
        }

        // 3. giants_yield: chance for a "Golden" variant to drop
        double goldenBonus = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "giants_yield");
        if (goldenBonus > 0 && Math.random() < goldenBonus) {
            // Only the four blocks in getGoldenVariant give an item. Any other block returns the
            // empty stack, and the sound is skipped as well.
            net.minecraft.class_1799 golden = getGoldenVariant(state.method_26204());
            if (!golden.method_7960()) {
                net.minecraft.class_2248.method_9577(world, pos, golden);
                serverLevel.method_8396(null, pos, net.minecraft.class_3417.field_14627, net.minecraft.class_3419.field_15248, 0.5f, 1.2f);
            }
        }
    }

    /**
     * Copies the placed crop state forward for up to seven more blocks, at offsets 1 through 7
     * from the start. It stops at the first spot that fails either placement check, or when no
     * seed is left to take.
     */
    private static void applyRowPlanting(net.minecraft.class_3218 level, net.minecraft.class_3222 player, net.minecraft.class_2338 startPos, net.minecraft.class_2680 state) {
        net.minecraft.class_1792 seedItem = getSeedForCrop(state.method_26204());
        // Blocks without a seed mapping stop here, so only the five blocks in getSeedForCrop can
        // be row-planted.
        if (seedItem == null) return;

        // The facing from method_5735 at placement time sets the row direction.
        net.minecraft.class_2350 facing = player.method_5735();
        for (int i = 1; i < 8; i++) {
            net.minecraft.class_2338 currentPos = startPos.method_10079(facing, i);
            // Both checks run before any seed is taken, so a blocked spot costs nothing and ends
            // the row.
            if (!level.method_8320(currentPos).method_45474() || !state.method_26184(level, currentPos)) break;
            
            if (consumeItem(player, seedItem)) {
                // The exact state the player placed, age included, is copied to each spot.
                level.method_8652(currentPos, state, 3);
                // Tracking these positions means breaking the row later pays nothing, because of
                // the early return in the block-break handler.
                PlacedBlockTracker.addPlacedBlock(level, currentPos);
            } else break;
        }
    }

    /**
     * Maps a crop block to the item taken for each planted copy, and returns null for any other
     * block.
     */
    private static net.minecraft.class_1792 getSeedForCrop(net.minecraft.class_2248 block) {
        if (block == net.minecraft.class_2246.field_10293) return net.minecraft.class_1802.field_8317; // Wheat
        if (block == net.minecraft.class_2246.field_10609) return net.minecraft.class_1802.field_8179; // Carrots
        if (block == net.minecraft.class_2246.field_10247) return net.minecraft.class_1802.field_8567; // Potatoes
        if (block == net.minecraft.class_2246.field_10341) return net.minecraft.class_1802.field_8309; // Beetroots
        if (block == net.minecraft.class_2246.field_9974) return net.minecraft.class_1802.field_8790; // Nether Wart
        return null;
    }

    /**
     * A sneaking right-click with a seed on a ground block plants a row. Once the game has placed
     * the first crop, the end-of-tick task plants up to seven more along the player's facing. The
     * skill is read under the farmer job id, but the player's current job is not checked here.
     */
    private static void registerProfessionalPlanterEvent() {
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || hand != net.minecraft.class_1268.field_5808) return net.minecraft.class_1269.field_5811;
            if (!(player instanceof net.minecraft.class_3222 serverPlayer)) return net.minecraft.class_1269.field_5811;
            
            if (!serverPlayer.method_18276()) return net.minecraft.class_1269.field_5811;

            double planterSkill = SkillTreeManager.getEffectValue(serverPlayer.method_5667(), "farmer", "professional_planter");
            if (planterSkill <= 0) return net.minecraft.class_1269.field_5811;

            // An empty hand stops here, before the ground or seed is examined.
            net.minecraft.class_1799 heldItem = serverPlayer.method_5998(hand);
            if (heldItem.method_7960()) return net.minecraft.class_1269.field_5811;

            net.minecraft.class_2338 targetPos = hitResult.method_17777();
            net.minecraft.class_2680 targetState = world.method_8320(targetPos);
            
            // Only farmland or soul sand can start a row
            boolean isFarmland = targetState.method_27852(net.minecraft.class_2246.field_10362);
            boolean isSoulSand = targetState.method_27852(net.minecraft.class_2246.field_10114);
            if (!isFarmland && !isSoulSand) return net.minecraft.class_1269.field_5811;

            net.minecraft.class_2248 cropBlockToPlace = getCropFromSeed(heldItem.method_7909());
            // Items without a crop mapping stop here, before anything is queued.
            if (cropBlockToPlace == null) return net.minecraft.class_1269.field_5811;

            // Defer the row planting until vanilla has placed the first crop. The seed item is taken
            // now, since the held stack may be empty once the first seed is placed.
            final net.minecraft.class_1792 seedItem = heldItem.method_7909();
            // Facing is captured now, so turning before the tick ends does not change the row
            // direction.
            final net.minecraft.class_2350 facing = serverPlayer.method_5735();
            END_OF_TICK_TASKS.add(() -> {
                // This is the spot above the clicked ground block. The row runs only if the first
                // crop actually appeared there, so a click the game rejected plants nothing.
                net.minecraft.class_2338 plantPos = targetPos.method_10084();
                if (world.method_8320(plantPos).method_27852(cropBlockToPlace)) {
                    for (int i = 1; i < 8; i++) {
                        net.minecraft.class_2338 nextGround = targetPos.method_10079(facing, i);
                        net.minecraft.class_2338 nextPlant = nextGround.method_10084();
                        net.minecraft.class_2680 groundState = world.method_8320(nextGround);
                        // The && order matters: consumeItem runs last, so a seed is taken only
                        // once the ground matches the clicked block and the spot above is empty.
                        // The first failure ends the row.
                        if (groundState.method_27852(targetState.method_26204()) && world.method_22347(nextPlant) && consumeItem(serverPlayer, seedItem)) {
                            // Unlike applyRowPlanting, this path places the crop block's default
                            // state and does not add the positions to PlacedBlockTracker.
                            world.method_8652(nextPlant, cropBlockToPlace.method_9564(), 3);
                            world.method_8396(null, nextPlant, net.minecraft.class_3417.field_17611, net.minecraft.class_3419.field_15245, 1.0f, 1.0f);
                        } else break;
                    }
                }
            });
            
            return net.minecraft.class_1269.field_5811;
        });
    }

    /**
     * Block items of crop blocks are checked first and return their own block. The deferred task
     * then only continues if that block is found above the ground.
     */
    private static net.minecraft.class_2248 getCropFromSeed(net.minecraft.class_1792 item) {
        if (item instanceof net.minecraft.class_1747 blockItem && blockItem.method_7711() instanceof net.minecraft.class_2302) return blockItem.method_7711();
        if (item == net.minecraft.class_1802.field_8317) return net.minecraft.class_2246.field_10293;
        if (item == net.minecraft.class_1802.field_8179) return net.minecraft.class_2246.field_10609;
        if (item == net.minecraft.class_1802.field_8567) return net.minecraft.class_2246.field_10247;
        if (item == net.minecraft.class_1802.field_8309) return net.minecraft.class_2246.field_10341;
        if (item == net.minecraft.class_1802.field_8790) return net.minecraft.class_2246.field_9974;
        if (item == net.minecraft.class_1802.field_46249) return net.minecraft.class_2246.field_46286;
        if (item == net.minecraft.class_1802.field_46250) return net.minecraft.class_2246.field_46287;
        
        // Approximate Cobblemon seed to block mapping (heuristic)
        String itemName = class_7923.field_41178.method_10221(item).toString();
        // Only cobblemon: ids containing mint_seed reach the lookup, and all other items return
        // null.
        if (itemName.startsWith("cobblemon:") && itemName.contains("mint_seed")) {
            // For example, cobblemon:example_mint_seed becomes cobblemon:example_mint_sprout.
            // String.replace changes every occurrence of _seed.
            String blockName = itemName.replace("_seed", "_sprout");
            return (net.minecraft.class_2248) class_7923.field_41175.method_10223(net.minecraft.class_2960.method_60654(blockName));
        }
        return null;
    }

    /**
     * Takes one matching item from the first inventory slot that holds it, scanning slots from 0
     * upward. It returns true without touching the inventory when method_7337 holds for the
     * player. It returns false when no slot holds the item, which ends the row in both planters.
     */
    private static boolean consumeItem(net.minecraft.class_3222 player, net.minecraft.class_1792 item) {
        if (player.method_7337()) return true;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            net.minecraft.class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                // The stack is shrunk in place inside the player's inventory.
                stack.method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Rolls the block state's loot with a context holding the block centre, the player's held item
     * as the tool, the player and the block entity. Each resulting stack is dropped at pos,
     * followed by 5 particles at the block centre.
     */
    private static void spawnExtraDrops(net.minecraft.class_3218 world, net.minecraft.class_2338 pos, net.minecraft.class_2680 state, net.minecraft.class_3222 player, net.minecraft.class_2586 be) {
        net.minecraft.class_8567.class_8568 builder = new net.minecraft.class_8567.class_8568(world)
            .method_51874(net.minecraft.class_181.field_24424, net.minecraft.class_243.method_24953(pos))
            .method_51874(net.minecraft.class_181.field_1229, player.method_6047())
            .method_51877(net.minecraft.class_181.field_1226, player)
            .method_51877(net.minecraft.class_181.field_1228, be);
        
        state.method_26189(builder).forEach(stack -> {
            net.minecraft.class_2248.method_9577(world, pos, stack.method_7972());
        });
        // Adding 0.5 on each axis centres the particles in the block.
        world.method_14199(net.minecraft.class_2398.field_11211, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 5, 0.2, 0.2, 0.2, 0.0);
    }

    /**
     * Returns the golden item for four crop blocks, and the shared stack field_8037 otherwise. The
     * caller drops it only when method_7960 is false.
     */
    private static net.minecraft.class_1799 getGoldenVariant(net.minecraft.class_2248 block) {
        if (block == net.minecraft.class_2246.field_10609) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8071);
        if (block == net.minecraft.class_2246.field_46283) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8597);
        if (block == net.minecraft.class_2246.field_46282) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8741);
        if (block == net.minecraft.class_2246.field_10293) return new net.minecraft.class_1799(net.minecraft.class_1802.field_17528);
        return net.minecraft.class_1799.field_8037;
    }

    /**
     * bonus_drop is a chance roll like the farmer rolls. auto_smelt has no roll: any positive
     * value queues the smelt task on every paid break.
     */
    private static void applyMinerEffects(net.minecraft.class_3222 player, net.minecraft.class_1937 world, net.minecraft.class_2338 pos, net.minecraft.class_2680 state, net.minecraft.class_2586 blockEntity) {
        // 1. bonus_drop: chance to roll the block's loot table a second time with the held tool
        double bonusDrop = SkillTreeManager.getEffectValue(player.method_5667(), "miner", "bonus_drop");
        if (bonusDrop > 0 && Math.random() < bonusDrop && world instanceof net.minecraft.class_3218 serverLevel) {
            net.minecraft.class_8567.class_8568 builder = new net.minecraft.class_8567.class_8568(serverLevel)
                .method_51874(net.minecraft.class_181.field_24424, net.minecraft.class_243.method_24953(pos))
                .method_51874(net.minecraft.class_181.field_1229, player.method_6047())
                .method_51877(net.minecraft.class_181.field_1226, player)
                .method_51877(net.minecraft.class_181.field_1228, blockEntity);
            // Built the same way as in spawnExtraDrops, with the held item as the tool, so drops
            // that depend on the tool still apply.
            java.util.List<net.minecraft.class_1799> drops = state.method_26189(builder);
            for (net.minecraft.class_1799 drop : drops) {
                net.minecraft.class_2248.method_9577(world, pos, drop.method_7972());
            }
            serverLevel.method_8396(null, pos, (net.minecraft.class_3414) net.minecraft.class_3417.field_14725.comp_349(), net.minecraft.class_3419.field_15248, 0.6f, 1.5f);
            serverLevel.method_14199(net.minecraft.class_2398.field_11211,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                7, 0.3, 0.3, 0.3, 0.0);
        }

        // 2. auto_smelt: automatically smelts nearby recently dropped materials ("Instant Smelt")
        double autoSmelt = SkillTreeManager.getEffectValue(player.method_5667(), "miner", "auto_smelt");
        // The recipe manager comes from world.method_8503(), so the task is queued only when that
        // is non-null.
        if (autoSmelt > 0 && world.method_8503() != null) {
            // Deferred to end of tick so the block's normal drops already exist as item entities
            // near pos when the search runs.
            END_OF_TICK_TASKS.add(() -> {
                // The search box is the block's own box grown by 1.5 on every side, a 4×4×4 region
                // centred on the block. Any item entity inside it is a candidate, not only the
                // drops from this break.
                java.util.List<net.minecraft.class_1542> items = world.method_18467(net.minecraft.class_1542.class, new net.minecraft.class_238(pos).method_1014(1.5));
                net.minecraft.class_1863 recipeManager = world.method_8503().method_3772();

                for (net.minecraft.class_1542 ent : items) {
                    net.minecraft.class_1799 rawStack = ent.method_6983();
                    // Match against the smelting recipe
                    net.minecraft.class_9696 input = new net.minecraft.class_9696(rawStack);
                    // Each item entity's stack is tested on its own, and stacks without a smelting
                    // recipe are left unchanged.
                    java.util.Optional<net.minecraft.class_8786<net.minecraft.class_3861>> recipe = recipeManager.method_8132(net.minecraft.class_3956.field_17546, input, world);
                    
                    if (recipe.isPresent()) {
                        net.minecraft.class_1799 smelted = recipe.get().comp_1933().method_59982(input, world.method_30349());
                        // The result count is set to the raw stack's count, so three raw items
                        // become three smelted ones whatever the recipe's own output count.
                        smelted.method_7939(rawStack.method_7947());
                        // Modify the dropped item in-place — instant "smelt"
                        ent.method_6979(smelted);
                    }
                }
            });
        }
    }

    /**
     * Three effects on a paid break_block for the lumberjack job: a splintering roll for 1 or 2
     * planks, an apple_shaker roll, and timber. Timber needs a positive value and sneaking, and
     * has no chance roll.
     */
    private static void applyLumberjackEffects(net.minecraft.class_3222 player, net.minecraft.class_1937 world, net.minecraft.class_2338 pos, net.minecraft.class_2680 state) {
        if (!(world instanceof net.minecraft.class_3218 serverLevel)) return;

        // 1. splintering: chance to drop extra planks from natural (non-tracked) logs
        double bonusWood = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "splintering");
        if (bonusWood > 0 && Math.random() < bonusWood) {
            // Map the log block to its corresponding plank
            net.minecraft.class_1792 plank = getPlankForLog(state.method_26204());
            // getPlankForLog returns null for names it does not know, and then nothing drops.
            if (plank != null) {
                // 1 + nextInt(2) gives either 1 or 2 planks.
                net.minecraft.class_1799 drop = new net.minecraft.class_1799(plank, 1 + world.field_9229.method_43048(2));
                net.minecraft.class_2248.method_9577(world, pos, drop);
                serverLevel.method_8396(null, pos, net.minecraft.class_3417.field_15215, net.minecraft.class_3419.field_15248, 0.8f, 1.2f);
                serverLevel.method_14199(net.minecraft.class_2398.field_11211,
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                    5, 0.3, 0.3, 0.3, 0.0);
            }
        }

        // 2. apple_shaker: chance to drop an Apple
        double apple = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "apple_shaker");
        // This is a separate roll from splintering, so both can drop from one break.
        if (apple > 0 && Math.random() < apple) {
            net.minecraft.class_1799 drop = new net.minecraft.class_1799(net.minecraft.class_1802.field_8279);
            net.minecraft.class_2248.method_9577(world, pos, drop);
            serverLevel.method_8396(null, pos, net.minecraft.class_3417.field_15197, net.minecraft.class_3419.field_15248, 0.6f, 1.5f);
        }

        // 3. timber: breaking a log while sneaking also breaks up to six connected logs
        double timber = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "timber");
        if (timber > 0 && player.method_18276()) {
            // breakTree calls processJobAction for each extra log, so each one pays, decays the
            // market and gives XP on its own.
            breakTree(world, pos, state.method_26204(), player);
        }

    }

    /**
     * Matches substrings of the name taken from the block's id, so variants map like logs; for
     * example, stripped_birch_log contains birch. The first match wins. Apricorn is checked first,
     * and the oak test excludes dark_oak so that dark_oak names reach their own test. Names that
     * match nothing return null.
     */
    private static net.minecraft.class_1792 getPlankForLog(net.minecraft.class_2248 log) {
        String name = class_7923.field_41175.method_10221(log).method_12832();
        // Apricorn Planks (Special case)
        if (name.contains("apricorn")) return (net.minecraft.class_1792) class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654("cobblemon:apricorn_planks"));
        
        if (name.contains("oak") && !name.contains("dark_oak")) return net.minecraft.class_1802.field_8118;
        if (name.contains("spruce")) return net.minecraft.class_1802.field_8113;
        if (name.contains("birch")) return net.minecraft.class_1802.field_8191;
        if (name.contains("jungle")) return net.minecraft.class_1802.field_8842;
        if (name.contains("acacia")) return net.minecraft.class_1802.field_8651;
        if (name.contains("dark_oak")) return net.minecraft.class_1802.field_8404;
        if (name.contains("mangrove")) return net.minecraft.class_1802.field_37507;
        if (name.contains("cherry")) return net.minecraft.class_1802.field_42687;
        if (name.contains("crimson")) return net.minecraft.class_1802.field_22031;
        if (name.contains("warped")) return net.minecraft.class_1802.field_22032;

        return null;
    }

    /**
     * Breadth-first search from the broken log through all 26 neighbours of each log, following
     * only blocks of exactly the same type. Up to six further logs are broken. The start block
     * only seeds the search and is not counted. visited holds every queued position, so each
     * position is queued at most once.
     */
    private static void breakTree(net.minecraft.class_1937 world, net.minecraft.class_2338 startPos, net.minecraft.class_2248 logBlock, net.minecraft.class_3222 player) {
        Queue<net.minecraft.class_2338> queue = new LinkedList<>();
        Set<net.minecraft.class_2338> visited = new HashSet<>();
        queue.add(startPos);
        visited.add(startPos);
        
        int blocksBroken = 0;
        int maxBlocks = 6;

        // The cap is tested before each poll, so at most six breaks happen. For example, a
        // connected run of ten logs loses six beyond the one the player broke.
        while (!queue.isEmpty() && blocksBroken < maxBlocks) {
            net.minecraft.class_2338 current = queue.poll();
            
            // Skip the initial block, the player has already broken it
            if (!current.equals(startPos)) {
                // Check if it's still the log
                if (world.method_8320(current).method_27852(logBlock)) {
                    world.method_8651(current, true, player);
                    blocksBroken++;
                    // The payout key comes from logBlock, so the log's id is used even though the
                    // state passed is whatever replaced it.
                    String blockId = class_7923.field_41175.method_10221(logBlock).toString();
                    // The state is read after the break, so it is whatever replaced the log.
                    // Effects that inspect the block see that state rather than logBlock. A log
                    // the player placed pays nothing and leaves the tracker, as a plain break does.
                    if (PlacedBlockTracker.isPlacedBlock(player.method_51469(), current)) {
                        PlacedBlockTracker.removePlacedBlock(player.method_51469(), current);
                    } else {
                        processJobAction(player, world, current, world.method_8320(current), null, "break_block", blockId);
                    }
                } else {
                    continue; // Not a log, don't propagate
                }
            }
            
            // Check 26 neighbors
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        net.minecraft.class_2338 neighbor = current.method_10069(dx, dy, dz);
                        if (!visited.contains(neighbor)) {
                            if (world.method_8320(neighbor).method_27852(logBlock)) {
                                visited.add(neighbor);
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Called only for a paid kill under the hunter job. scavenger and beheading are chance rolls.
     * vampirism heals on every such kill by the skill value itself, so a value of 2.0 heals 2.0.
     */
    private static void applyHunterEffects(net.minecraft.class_3222 player, net.minecraft.class_3218 level, net.minecraft.class_1297 killedEntity) {
        // 1. scavenger: chance to drop an extra item based on the killed mob type
        double scavenger = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "scavenger");
        if (scavenger > 0 && Math.random() < scavenger) {
            net.minecraft.class_1792 dropItem = getScavengerDrop(killedEntity);
            if (dropItem != null) {
                // Gives 1 or 2 items, dropped at the killed entity's position.
                net.minecraft.class_1799 dropStack = new net.minecraft.class_1799(dropItem, 1 + level.field_9229.method_43048(2));
                net.minecraft.class_2248.method_9577(level, killedEntity.method_24515(), dropStack);
                level.method_8396(null, killedEntity.method_24515(), net.minecraft.class_3417.field_15197, net.minecraft.class_3419.field_15248, 0.6f, 1.5f);
            }
        }

        // 2. vampirism: heal the player by the skill's value on every kill
        double vampirism = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "vampirism");
        if (vampirism > 0) {
            // The value is cast to float with no cap, so the heal grows directly with the skill
            // value.
            player.method_6025((float) vampirism);
            level.method_14199(net.minecraft.class_2398.field_11201, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 3, 0.3, 0.3, 0.3, 0.0);
        }

        // 3. beheading: chance to drop the head of a supported mob
        double beheading = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "beheading");
        if (beheading > 0 && Math.random() < beheading) {
            net.minecraft.class_1799 head = getMobHead(killedEntity);
            if (!head.method_7960()) {
                net.minecraft.class_2248.method_9577(level, killedEntity.method_24515(), head);
                level.method_8396(null, killedEntity.method_24515(), net.minecraft.class_3417.field_14792, net.minecraft.class_3419.field_15248, 0.5f, 2.0f);
            }
        }

    }

    /** Returns a signature item or resource drop based on the entity type for the Scavenger skill. */
    private static net.minecraft.class_1792 getScavengerDrop(net.minecraft.class_1297 entity) {
        // The instanceof tests run in order and the first match wins, which matters if one listed
        // type extends another. Unlisted entities give null and drop nothing.
        if (entity instanceof net.minecraft.class_1642) return net.minecraft.class_1802.field_8511;
        if (entity instanceof net.minecraft.class_1613) return net.minecraft.class_1802.field_8606;
        if (entity instanceof net.minecraft.class_1548) return net.minecraft.class_1802.field_8054;
        if (entity instanceof net.minecraft.class_1628) return net.minecraft.class_1802.field_8276;
        if (entity instanceof net.minecraft.class_1560) return net.minecraft.class_1802.field_8634;
        if (entity instanceof net.minecraft.class_1621) return net.minecraft.class_1802.field_8777;
        if (entity instanceof net.minecraft.class_1545) return net.minecraft.class_1802.field_8894;
        if (entity instanceof net.minecraft.class_1571) return net.minecraft.class_1802.field_8070;
        if (entity instanceof net.minecraft.class_1639) return net.minecraft.class_1802.field_8713;
        return null;
    }

    /** Returns the appropriate mob head for the Beheading skill. */
    private static net.minecraft.class_1799 getMobHead(net.minecraft.class_1297 entity) {
        // Same first-match order as getScavengerDrop. Unlisted entities get the empty stack, which
        // the caller skips.
        if (entity instanceof net.minecraft.class_1642) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8470);
        if (entity instanceof net.minecraft.class_1613) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8398);
        if (entity instanceof net.minecraft.class_1548) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8681);
        if (entity instanceof net.minecraft.class_1639) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8791);
        if (entity instanceof net.minecraft.class_1510) return new net.minecraft.class_1799(net.minecraft.class_1802.field_8712);
        if (entity instanceof net.minecraft.class_4836) return new net.minecraft.class_1799(net.minecraft.class_1802.field_41304);
        return net.minecraft.class_1799.field_8037;
    }




    /**
     * For a catcher, multiplies the catch rate by 1 + catch_bonus, then by 1.5 more on battle
     * turns 0 to 3 when quick_draw is positive. The player is found by reflection on the event.
     * For example, a rate of 10 with catch_bonus 0.2 becomes 12, and 18 with Quick Draw active. A
     * missing event class or field only logs a warning.
     */
    private static void registerCatchRateEvent() {
        try {
            CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.NORMAL, (PokemonCatchRateEvent event) -> {
                // Find the player via reflection on the event's getters
                net.minecraft.class_3222 player = null;
                try {
                    // Every public zero-argument method is scanned. One returning class_3222 sets
                    // the player and stops the scan. One returning class_1297 sets the player only
                    // if the entity is a class_3222, and the scan goes on, so a later match can
                    // replace it. getMethods order is unspecified.
                    for (java.lang.reflect.Method m : event.getClass().getMethods()) {
                        if (m.getParameterCount() == 0) {
                            if (m.getReturnType().equals(net.minecraft.class_3222.class)) {
                                player = (net.minecraft.class_3222) m.invoke(event);
                                break;
                            }
                            if (m.getReturnType().equals(net.minecraft.class_1297.class)) {
                                Object ent = m.invoke(event);
                                if (ent instanceof net.minecraft.class_3222 sp) {
                                    player = sp;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
                // Without a player nothing changes. Unit.INSTANCE is the Kotlin result the
                // subscriber must return.
                if (player == null) return Unit.INSTANCE;

                if (!"catcher".equals(JobManager.getPlayerJob(player.method_5667()))) return Unit.INSTANCE;

                // catch_bonus
                double catchBonus = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "catch_bonus");
                if (catchBonus > 0) {
                    float currentRate = event.getCatchRate();
                    // The bonus is a plain multiplier: 0.2 raises the rate by 20%.
                    event.setCatchRate(currentRate * (float) (1.0 + catchBonus));
                }

                // Quick Draw: Gain bonus catch rate during the first turns of battle (turn 0 to 3)
                double quickDraw = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "quick_draw");
                if (quickDraw > 0) {
                    try {
                        // getActiveBattleTurn returns -1 when no battle or turn is found, which
                        // the 0 to 3 range rejects. Quick Draw therefore needs a readable turn.
                        int turnCount = getActiveBattleTurn(player);
                        if (turnCount >= 0 && turnCount <= 3) {
                            // The rate is read again, so the 1.5 factor compounds with catch_bonus
                            // instead of replacing it.
                            float boosted = event.getCatchRate() * 1.5f;
                            event.setCatchRate(boosted);
                            CobbleJobs.LOGGER.debug("Quick Draw active! Turn {}, catch rate boosted to {}", turnCount, boosted);
                        }
                    } catch (Exception e) {
                        CobbleJobs.LOGGER.debug("Quick Draw: Could not determine battle turn: {}", e.getMessage());
                    }
                }

                return Unit.INSTANCE;
            });
            CobbleJobs.LOGGER.info("Cobblemon POKEMON_CATCH_RATE event registered.");
        } catch (NoClassDefFoundError | NoSuchFieldError e) {
            CobbleJobs.LOGGER.warn("Cobblemon POKEMON_CATCH_RATE event not available.");
        }
    }

    /**
     * Attempts to read the current battle turn number for the given player.
     * Uses reflection with fallback to avoid tight coupling to Cobblemon internals.
     */
    private static int getActiveBattleTurn(net.minecraft.class_3222 player) {
        try {
            // BattleRegistry is asked for the battle this player takes part in, and null means
            // there is none.
            Object battle = com.cobblemon.mod.common.battles.BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player);
            if (battle == null) return -1;

            // Try common method/field names for the turn counter
            for (java.lang.reflect.Method m : battle.getClass().getMethods()) {
                String name = m.getName();
                // Methods named getTurn or getTurnNumber with an int or Integer result are tried
                // first.
                if (m.getParameterCount() == 0 && (name.equals("getTurn") || name.equals("getTurnNumber"))) {
                    if (m.getReturnType() == int.class || m.getReturnType() == Integer.class) {
                        return (int) m.invoke(battle);
                    }
                }
            }
            // getDeclaredFields covers only the battle's own runtime class, not inherited fields.
            // setAccessible lets a private field be read.
            for (java.lang.reflect.Field f : battle.getClass().getDeclaredFields()) {
                String name = f.getName();
                if (name.equals("turn") || name.equals("turnNumber")) {
                    f.setAccessible(true);
                    // getInt throws if the field cannot be read as an int, and the catch below
                    // turns that into -1.
                    return (int) f.getInt(battle);
                }
            }
            return -1;
        } catch (Exception e) {
            CobbleJobs.LOGGER.debug("Could not get battle turn via reflection: {}", e.getMessage());
            return -1;
        }
    }

    /**
     * Pays kills made by a server player, except mobs that the load listener tagged
     * cobblejobs:from_spawner. The entity type id, such as minecraft:zombie, is the payout key.
     * The rest follows processJobAction, with hunter effects in place of block effects.
     */
    private static void registerEntityKillEvent() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, entity, killedEntity) -> {
            if (!(entity instanceof net.minecraft.class_3222 serverPlayer)) return;

            // Anti-spawner check: skip mobs tagged by ENTITY_LOAD as spawned near a spawner
            if (killedEntity.method_5752().contains("cobblejobs:from_spawner")) {
                return;
            }

            String killedId = class_7923.field_41177.method_10221(killedEntity.method_5864()).toString();
            JobManager.PayoutResult result = JobManager.getPayoutForAction("kill_entity", killedId);
            if (result != null && result.jobId.equals(JobManager.getPlayerJob(serverPlayer.method_5667()))) {
                double payout = EconomyManager.handlePayout(serverPlayer, result.jobId, result.baseAmount);
                EconomyManager.applyMarketDecay(result.jobId);
                awardXp(serverPlayer, result.jobId, result.xp, payout);

                // Hunter skill effects
                if (result.jobId.equals("hunter") && world instanceof net.minecraft.class_3218 serverLevel) {
                    applyHunterEffects(serverPlayer, serverLevel, killedEntity);
                }
            }
        });
    }

    /**
     * Pays a capture by species id plus the species labels, each prefixed with #, so the payout
     * table can match either. Whether or not a payout matched, a catcher with a positive
     * ball_saver then has a fixed 10% chance to get the ball back. The skill value gates the
     * effect but does not scale the chance.
     */
    private static void registerPokemonCaptureEvent() {
        try {
            CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, (PokemonCapturedEvent event) -> {
                net.minecraft.class_3222 player = event.getPlayer();
                String speciesId = event.getPokemon().getSpecies().getResourceIdentifier().toString();
                
                java.util.Set<String> tags = new java.util.HashSet<>();
                try {
                    // Labels are read on a best-effort basis. An exception keeps whatever labels
                    // were already added.
                    for (String label : event.getPokemon().getSpecies().getLabels()) {
                        tags.add("#" + label);
                    }
                } catch (Exception ignored) {}

                // The tag set goes in as a third argument; a label example becomes #example.
                JobManager.PayoutResult result = JobManager.getPayoutForAction("pokemon_capture", speciesId, tags);
                if (result != null && result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) {
                    double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
                    EconomyManager.applyMarketDecay(result.jobId);
                    awardXp(player, result.jobId, result.xp, payout);
                }

                // Master Baller: 10% chance to save the Pokéball after a successful catch
                try {
                    // The job is read here again, because Master Baller applies to any catcher,
                    // even when the payout above did not match.
                    String cl = JobManager.getPlayerJob(player.method_5667());
                    if ("catcher".equals(cl)) {
                        double ballSaver = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "ball_saver");
                        if (ballSaver > 0 && Math.random() < 0.10) {
                            net.minecraft.class_1799 refundBall = getCaughtBallItem(event);
                            if (refundBall != null && !refundBall.method_7960()) {
                                // When the inventory call returns false, the ball is dropped at
                                // the player's position instead.
                                if (!player.method_31548().method_7394(refundBall)) {
                                    net.minecraft.class_2248.method_9577(player.method_51469(), player.method_24515(), refundBall);
                                }
                                // The message and sound follow whether the ball went to the
                                // inventory or was dropped.
                                player.method_43496(net.minecraft.class_2561.method_43470("§a🎯 Master Baller! Your Pokéball was recovered."));
                                player.method_51469().method_8396(null, player.method_24515(), net.minecraft.class_3417.field_15197, net.minecraft.class_3419.field_15248, 1.0f, 1.5f);
                                player.method_51469().method_14199(net.minecraft.class_2398.field_11211, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 8, 0.3, 0.3, 0.3, 0.0);
                            }
                        }
                    }
                } catch (Exception e) {
                    CobbleJobs.LOGGER.debug("Master Baller effect error: {}", e.getMessage());
                }

                return Unit.INSTANCE;
            });
            CobbleJobs.LOGGER.info("Cobblemon POKEMON_CAPTURED event registered.");
        } catch (NoClassDefFoundError e) {
            CobbleJobs.LOGGER.warn("Cobblemon not found, skipping POKEMON_CAPTURED event registration.");
        }
    }

    /** Returns the Pokeball ItemStack that was used for the capture, or null. */
    private static net.minecraft.class_1799 getCaughtBallItem(PokemonCapturedEvent event) {
        try {
            com.cobblemon.mod.common.pokemon.Pokemon pokemon = event.getPokemon();
            // Try to get the caught ball via reflection — we want to reconstruct the ItemStack
            Object pokeBall = null;
            // getCaughtBall is looked up by name on the Pokémon's runtime class. If no such method
            // exists, the result is null.
            for (java.lang.reflect.Method m : pokemon.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getName().equals("getCaughtBall")) {
                    pokeBall = m.invoke(pokemon);
                    break;
                }
            }
            if (pokeBall == null) return null;

            // Try to find the registry name / id on that ball object via common method names
            String ballName = null;
            // A zero-argument String method named getName or name supplies the ball name. If there
            // is none, the item() fallback below is tried.
            for (java.lang.reflect.Method m : pokeBall.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getReturnType() == String.class) {
                    String name = m.getName();
                    if (name.equals("getName") || name.equals("name")) {
                        ballName = (String) m.invoke(pokeBall);
                        break;
                    }
                }
            }
            if (ballName == null) {
                // Try an 'item()' method that may return the ball's Item
                for (java.lang.reflect.Method m : pokeBall.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getName().equals("item")) {
                        Object itemResult = m.invoke(pokeBall);
                        // Only an item() result that is a class_1792 is used; anything else falls
                        // through to null.
                        if (itemResult instanceof net.minecraft.class_1792 item) {
                            return new net.minecraft.class_1799(item);
                        }
                    }
                }
            }

            // If we got a string name, try to resolve a Pokeball item from registry
            if (ballName != null) {
                // The name is prefixed with cobblemon:, so a bare name such as example_ball
                // becomes cobblemon:example_ball.
                String itemId = "cobblemon:" + ballName;
                net.minecraft.class_1792 ballItem = (net.minecraft.class_1792) class_7923.field_41178.method_10223(
                    net.minecraft.class_2960.method_60654(itemId));
                // A lookup that yields field_8162 is treated as no match, and null is returned.
                if (ballItem != net.minecraft.class_1802.field_8162) {
                    return new net.minecraft.class_1799(ballItem);
                }
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.debug("Could not determine caught ball type: {}", e.getMessage());
        }
        return null;
    }

    /**
     * After an egg hatches, finds the hatched Pokémon by reflection, applies up to three Breeder
     * effects, and pays egg_hatch by species id and labels. The effects check only skill values,
     * not the player's job. The payout requires the job to match. If no Pokémon is found, nothing
     * at all happens.
     */
    private static void registerEggHatchEvent() {
        try {
            CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, (HatchEggEvent.Post event) -> {
                net.minecraft.class_3222 player = event.getPlayer();

                // Use reflection to retrieve the hatched Pokémon
                com.cobblemon.mod.common.pokemon.Pokemon hatchedPokemon = null;
                try {
                    for (java.lang.reflect.Method m : event.getClass().getMethods()) {
                        // The first public zero-argument method whose return type name ends in
                        // .Pokemon is taken.
                        if (m.getParameterCount() == 0
                                && m.getReturnType().getName().endsWith(".Pokemon")) {
                            hatchedPokemon = (com.cobblemon.mod.common.pokemon.Pokemon) m.invoke(event);
                            break;
                        }
                    }
                } catch (Exception ignored) {}
                if (hatchedPokemon != null) {
                    // A single Random drives every roll in this handler.
                    java.util.Random rand = new java.util.Random();
                    net.minecraft.class_3218 level = (net.minecraft.class_3218) player.method_51469();
                    
                    // 1. Hidden Potential
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "hidden_potential") > 0 && rand.nextDouble() < 0.10) {
                        com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion.parse("ability=ha").apply(hatchedPokemon);
                        level.method_8396(null, player.method_24515(), net.minecraft.class_3417.field_14545, net.minecraft.class_3419.field_15248, 1.0F, 1.0F);
                        level.method_14199(net.minecraft.class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 15, 0.5, 0.5, 0.5, 0.1);
                        player.method_43496(net.minecraft.class_2561.method_43470("✨ Your Breeder skills unlocked the Pokémon's Hidden Potential!").method_27692(net.minecraft.class_124.field_1076));
                    }
                    
                    // 2. Perfect IV
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "perfect_iv") > 0 && rand.nextDouble() < 0.10) {
                        com.cobblemon.mod.common.api.pokemon.stats.Stat[] stats = {
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.HP,
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.ATTACK,
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.DEFENCE,
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_ATTACK,
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_DEFENCE,
                            com.cobblemon.mod.common.api.pokemon.stats.Stats.SPEED
                        };
                        // Each of the six stats is equally likely, 1 in 6, and only that stat's IV
                        // is set to 31.
                        com.cobblemon.mod.common.api.pokemon.stats.Stat chosenStat = stats[rand.nextInt(stats.length)];
                        hatchedPokemon.getIvs().set(chosenStat, 31);
                        level.method_8396(null, player.method_24515(), net.minecraft.class_3417.field_14709, net.minecraft.class_3419.field_15248, 0.5F, 1.0F);
                        level.method_14199(net.minecraft.class_2398.field_11211, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 15, 0.5, 0.5, 0.5, 0.1);
                        player.method_43496(net.minecraft.class_2561.method_43470("🧬 Genetic Engineering successful! A random IV was maxed to 31!").method_27692(net.minecraft.class_124.field_1060));
                    }
                    
                    // 3. Shiny Breeder
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "shiny_breeder") > 0 && !hatchedPokemon.getShiny()) {
                        // The cast truncates the configured rate, and the roll passes with
                        // probability 1 in twice that rate. For example, a rate of 8192 gives 1 in
                        // 16384.
                        int baseRate = (int) com.cobblemon.mod.common.Cobblemon.config.getShinyRate();
                        if (rand.nextInt(baseRate * 2) == 0) {
                            com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion.parse("shiny=yes").apply(hatchedPokemon);
                            level.method_8396(null, player.method_24515(), net.minecraft.class_3417.field_15195, net.minecraft.class_3419.field_15248, 1.0F, 1.0F);
                            level.method_14199(net.minecraft.class_2398.field_11220, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 25, 0.5, 0.5, 0.5, 0.2);
                            player.method_43496(net.minecraft.class_2561.method_43470("🌟 Your Shiny Charm worked its magic!").method_27692(net.minecraft.class_124.field_1065));
                        }
                    }

                    String speciesId = hatchedPokemon.getSpecies().getResourceIdentifier().toString();
                    java.util.Set<String> tags = new java.util.HashSet<>();
                    try {
                        for (String label : hatchedPokemon.getSpecies().getLabels()) {
                            tags.add("#" + label);
                        }
                    } catch (Exception ignored) {}

                    // Same payout path as captures, under the egg_hatch action.
                    JobManager.PayoutResult result = JobManager.getPayoutForAction("egg_hatch", speciesId, tags);
                    if (result != null && result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) {
                        double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
                        EconomyManager.applyMarketDecay(result.jobId);
                        awardXp(player, result.jobId, result.xp, payout);
                    }
                }

                return Unit.INSTANCE;
            });
            CobbleJobs.LOGGER.info("Cobblemon HATCH_EGG_POST event registered (Breeder job active).");
        } catch (NoClassDefFoundError | NoSuchFieldError e) {
            CobbleJobs.LOGGER.warn("Cobblemon HATCH_EGG_POST event not available.");
        }
    }

    /**
     * On each Pokémon entity spawn, each catcher within 64 blocks who has a positive safari_master
     * value gets a 0.0005 roll to make the Pokémon shiny. The first success applies it, messages
     * that player and stops. With two eligible players the chance per spawn is 1 − 0.9995², about
     * 0.1%.
     */
    private static void registerSafariMasterEvent() {
        try {
            CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.NORMAL, (SpawnEvent event) -> {
                // Read the spawned entity and its Pokémon via reflection
                try {
                    Object pokemonEntity = null;
                    com.cobblemon.mod.common.pokemon.Pokemon pokemon = null;
                    // getEntity, then getPokemon, are looked up by name. If either is missing, the
                    // handler returns with no effect.
                    for (java.lang.reflect.Method m : event.getClass().getMethods()) {
                        if (m.getParameterCount() == 0 && m.getName().equals("getEntity")) {
                            pokemonEntity = m.invoke(event);
                            break;
                        }
                    }
                    if (pokemonEntity != null) {
                        for (java.lang.reflect.Method m : pokemonEntity.getClass().getMethods()) {
                            if (m.getParameterCount() == 0 && m.getName().equals("getPokemon")) {
                                Object result = m.invoke(pokemonEntity);
                                if (result instanceof com.cobblemon.mod.common.pokemon.Pokemon p) pokemon = p;
                                break;
                            }
                        }
                    }

                    if (pokemon == null || pokemonEntity == null) return Unit.INSTANCE;
                    // A Pokémon that is already shiny is left as it is, so no roll is made.
                    if (pokemon.getShiny()) return Unit.INSTANCE; // already shiny

                    // The entity is cast to class_1297 to read its world and position. A cast
                    // failure lands in the catch below and is logged at debug level.
                    net.minecraft.class_1297 entity = (net.minecraft.class_1297) pokemonEntity;
                    net.minecraft.class_1937 entityWorld = entity.method_37908();
                    if (!(entityWorld instanceof net.minecraft.class_3218 serverLevel)) return Unit.INSTANCE;

                    // Only players in the spawn's own server world are considered, filtered by
                    // method_5739 distance up to 64.
                    for (net.minecraft.class_3222 nearbyPlayer : serverLevel.method_18766(p -> p.method_5739(entity) <= 64)) {
                        if (!"catcher".equals(JobManager.getPlayerJob(nearbyPlayer.method_5667()))) continue;
                        double safariMaster = SkillTreeManager.getEffectValue(nearbyPlayer.method_5667(), "catcher", "safari_master");
                        if (safariMaster <= 0) continue;

                        // 0.05% chance per spawn for each nearby Catcher with the skill
                        if (Math.random() < 0.0005) {
                            // Apply shiny
                            com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion.parse("shiny=yes").apply(pokemon);
                            // The species name and the entity's block coordinates fill the message
                            // sent to the lucky player.
                            String speciesName = pokemon.getSpecies().getName();
                            nearbyPlayer.method_43496(net.minecraft.class_2561.method_43470(String.format(
                                "§6§l✨ Safari Master's luck! §eA wild §6%s §enearby has turned shiny! §7[%d, %d, %d]",
                                speciesName, entity.method_24515().method_10263(), entity.method_24515().method_10264(), entity.method_24515().method_10260()
                            )));
                            serverLevel.method_8396(null, entity.method_24515(), net.minecraft.class_3417.field_15195, net.minecraft.class_3419.field_15248, 0.8f, 1.2f);
                            serverLevel.method_14199(net.minecraft.class_2398.field_11220, entity.method_23317(), entity.method_23318() + 1.0, entity.method_23321(), 30, 0.5, 0.5, 0.5, 0.15);
                            break; // Only apply to one player per event
                        }
                    }
                } catch (Exception e) {
                    CobbleJobs.LOGGER.debug("Safari Master effect error: {}", e.getMessage());
                }
                return Unit.INSTANCE;
            });
            CobbleJobs.LOGGER.info("Cobblemon POKEMON_ENTITY_SPAWN event registered (Safari Master active).");
        } catch (NoClassDefFoundError | NoSuchFieldError e) {
            CobbleJobs.LOGGER.warn("Cobblemon POKEMON_ENTITY_SPAWN event not available — Safari Master will not function.");
        }
    }





    /**
     * Scales the base XP by SkillTreeManager's multiplier, rounds it, and raises any result of
     * zero or below to 1. For example, 3 × 1.25 = 3.75 rounds to 4, and 1 × 0.4 = 0.4 rounds to 0,
     * then becomes 1. A base of 0 or less returns before anything is shown.
     */
    private static void awardXp(net.minecraft.class_3222 player, String jobId, int xp, double moneyEarned) {
        if (xp <= 0) return;
        
        // Multiply base XP by the skill tree's permanent multipliers
        double xpMultiplier = SkillTreeManager.getXpMultiplier(player.method_5667(), jobId);
        int finalXp = (int) Math.round(xp * xpMultiplier);
        if (finalXp <= 0) finalXp = 1; // Always give at least 1 XP
        
        // addXp returns how many levels were gained. Progress is read after it, so the messages
        // show the new level and the XP toward the next.
        int levelsGained = PlayerDataManager.addXp(player.method_5667(), jobId, finalXp);
        PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(player.method_5667(), jobId);
        String displayName = JobManager.getDisplayName(jobId);
        // XP needed is looked up for the current level, which may be the new one.
        int xpNeeded = PlayerDataManager.getXpForNextLevel(progress.level);

        // Always show money + XP gained in the action bar
        player.method_7353(
            net.minecraft.class_2561.method_43470(String.format(
                "§a+%.1f§6⬥ §b+%d XP §8| §eLv.%d §a%d§7/§a%d",
                moneyEarned,
                finalXp,
                progress.level,
                progress.xp,
                xpNeeded
            )),
            true // action bar
        );

        // Chat message + level-up sound on level-up
        if (levelsGained > 0) {
            // The plural s is added only for more than one level, as in (+2 skill points).
            player.method_43496(
                net.minecraft.class_2561.method_43470(String.format(
                    "§6§l✦ LEVEL UP! §e%s is now level %d! §7(+%d skill point%s)",
                    displayName,
                    progress.level,
                    levelsGained,
                    levelsGained > 1 ? "s" : ""
                ))
            );
            player.method_17356(
                net.minecraft.class_3417.field_14709, // ENTITY_PLAYER_LEVELUP
                net.minecraft.class_3419.field_15248,
                1.0f, 1.0f
            );
        }
    }

    /** Tracks the contents of each slot of a brewing stand. */
    private static class StandTracker {
        /** Snapshot of item IDs per slot (0, 1, 2). */
        String[] slotContents = {"", "", ""};
        /** Number of brews not yet claimed. */
        int unclaimedBrews = 0;
    }

    /** Per-player snapshot of a brewing stand's slots. */
    private static class PlayerBrewTracker {
        /** Snapshot of items in brew slots [0, 1, 2] */
        String[] slotContents = {"", "", ""};
        /** Key of the stand this snapshot was taken from */
        String standKey = "";
        /** Whether we've taken the first snapshot yet */
        boolean initialized = false;
    }
}
