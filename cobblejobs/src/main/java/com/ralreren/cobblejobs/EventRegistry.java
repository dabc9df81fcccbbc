/*
 * Connects the job system to server and Cobblemon events, turning qualifying player actions into
 * money, job XP and skill-tree effects. Each handler finds the acting player, asks JobManager for
 * a payout matching an action name and a target id, and pays only when that payout belongs to the
 * player's current job. EconomyManager then pays and applies decay, and awardXp scales and stores
 * the XP. Checks that must see the world after an interaction has run are queued in
 * END_OF_TICK_TASKS, which a server-tick hook drains. RECENT_HITS links Pokémon kills to an owner
 * who struck the mob.
 */
package com.ralreren.cobblejobs;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.SentOutState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1536;
import net.minecraft.class_1542;
import net.minecraft.class_1545;
import net.minecraft.class_1548;
import net.minecraft.class_1550;
import net.minecraft.class_1551;
import net.minecraft.class_1560;
import net.minecraft.class_1571;
import net.minecraft.class_1576;
import net.minecraft.class_1577;
import net.minecraft.class_1584;
import net.minecraft.class_1588;
import net.minecraft.class_1593;
import net.minecraft.class_1613;
import net.minecraft.class_1621;
import net.minecraft.class_1628;
import net.minecraft.class_1639;
import net.minecraft.class_1640;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1863;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2421;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3830;
import net.minecraft.class_3861;
import net.minecraft.class_3956;
import net.minecraft.class_5419;
import net.minecraft.class_6880;
import net.minecraft.class_7260;
import net.minecraft.class_7923;
import net.minecraft.class_8567;
import net.minecraft.class_8786;
import net.minecraft.class_9304;
import net.minecraft.class_9636;
import net.minecraft.class_9696;

/**
 * All state is static, so one set of listeners and maps serves the whole server. register()
 * subscribes every handler each time it is called. onBlockPlaced and onBrewPotion are public entry
 * points for callers elsewhere.
 */
public class EventRegistry {

    /**
     * Work queued by handlers to run at the end of the server tick, after the interaction that
     * triggered it has changed the world: a berry picked, a first seed planted, block drops
     * spawned. The copy-on-write list lets tasks be added while the drain loop iterates its own
     * snapshot.
     */
    private static final List<Runnable> END_OF_TICK_TASKS = new CopyOnWriteArrayList<>();

    /**
     * This order sets the order in which listeners attach. Two handlers share the use-block
     * callback and two share entity load, so one click or one spawn reaches both, in the order
     * registered here.
     */
    public static void register() {
        registerBlockBreakEvent();
        registerPlayerDamageTracker();
        registerEntityKillEvent();
        registerJobTagBackfill();
        registerPokemonCaptureEvent();
        registerEggHatchEvent();
        registerCatchRateEvent();
        registerEndOfTickTasks();
        registerEntityLoadEvent();
        registerRightClickHarvestEvent();
        registerProfessionalPlanterEvent();
        registerSafariMasterEvent();
        registerFishingEvent();
        registerFishingTickEvent();

        CobbleJobs.LOGGER.info("CobbleJobs events registered.");
    }

    /**
     * Tags mobs that first appear close to a particular block, so that killing them later pays
     * nothing; the kill handler skips any entity carrying the cobblejobs:from_spawner tag. Only
     * mobs on their first tick that are not yet tagged are examined, so the area scan runs once
     * per mob.
     */
    private static void registerEntityLoadEvent() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (world.method_8608()) return;
            
            if (entity instanceof class_1308 mob) {
                if (mob.field_6012 == 0 && !mob.method_5752().contains("cobblejobs:from_spawner")) {
                    class_2338 pos = mob.method_24515();
                    
                    // Scans every position in the cube from −5 to +5 on each axis around the mob,
                    // 11 × 11 × 11 = 1331 blocks, and stops at the first match. The cost grows
                    // with the cube of the radius: a radius of 10 would read 9261 blocks per
                    // qualifying mob.
                    boolean nearSpawner = class_2338.method_20437(pos.method_10069(-5, -5, -5), pos.method_10069(5, 5, 5))
                            .anyMatch(p -> world.method_8320(p).method_27852(class_2246.field_10260));
                            
                    // A mob near none of those blocks stays untagged and pays normally when
                    // killed.
                    if (nearSpawner) {
                        mob.method_5780("cobblejobs:from_spawner");
                    }
                }
            }
        });
    }

    /**
     * Drains END_OF_TICK_TASKS at the end of every server tick. Queued tasks run in insertion
     * order and the list is then emptied, so each task normally runs once, at the end of the tick
     * it was queued in.
     */
    private static void registerEndOfTickTasks() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips the snapshot iteration and the clear on the usual tick, when nothing is
            // queued.
            if (!END_OF_TICK_TASKS.isEmpty()) {
                for (Runnable task : END_OF_TICK_TASKS) {
                    task.run();
                }
                END_OF_TICK_TASKS.clear();
            }
        });
    }

    // =========================================================================
    // Block break / crop harvest
    // =========================================================================

    public static void onBlockPlaced(class_3222 player, class_2338 pos, class_2680 state) {
        // Records a block as placed by a player, so that breaking it later pays nothing. Blocks of
        // the four crop-like types tested first are never recorded, so a planted crop still pays
        // when harvested. Of the rest, only ids containing "ore", "log" or "stem", plus ancient
        // debris and obsidian, are recorded. Any other placed block goes unrecorded and pays as a
        // normal break.
        if (state.method_26204() instanceof class_2302 ||
            state.method_26204() instanceof class_2421 ||
            state.method_26204() instanceof class_2282 ||
            state.method_26204() instanceof class_3830) {
            return;
        }
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        // Substring tests cover whole families at once; minecraft:iron_ore,
        // minecraft:deepslate_gold_ore, minecraft:oak_log and minecraft:warped_stem all match.
        if (blockId.contains("ore") || blockId.contains("log") || blockId.contains("stem") || blockId.equals("minecraft:ancient_debris") || blockId.equals("minecraft:obsidian")){
                    PlacedBlockTracker.addPlacedBlock(player.method_51469(), pos);
                }
    }

    /**
     * Pays "brew_potion" for that target to the player a finished brew is credited to.
     */
    public static void onBrewPotion(class_3222 player, String targetId) {
        // The player's own position stands in for the brewing location, and no state or block
        // entity is passed. brew_potion matches none of the skill branches in processJobAction, so
        // this only pays money and XP.
        processJobAction(player, player.method_51469(), player.method_24515(), null, null, "brew_potion", targetId);
    }

    /**
     * Judges each finished block break in a fixed order. A break made with the enchantment tested
     * below pays nothing. A block recorded as player-placed pays nothing and loses its record. A
     * grown crop or a listed harvestable pays as harvest_crop, and anything else pays as
     * break_block. The action chosen here also decides which skill effects run in
     * processJobAction.
     */
    private static void registerBlockBreakEvent() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.method_8608()) return;

            if (player instanceof class_3222 serverPlayer) {

                // Walks the main-hand item's enchantments and stops at the first one in the tag
                // checked. A match ends the handler before any payout, crops included.
                boolean hasSilkTouch = false;
                class_9304 enchantments = serverPlayer.method_6047().method_58657();
                for (class_6880<class_1887> holder : enchantments.method_57534()) {
                    if (holder.method_40220(class_9636.field_51553)) {
                        hasSilkTouch = true;
                        break;
                    }
                }
                if (hasSilkTouch) return;

                // The record is removed so the position is judged afresh the next time a block
                // there is broken; this break pays nothing either way.
                if (PlacedBlockTracker.isPlacedBlock(serverPlayer.method_51469(), pos)) {
                    PlacedBlockTracker.removePlacedBlock(serverPlayer.method_51469(), pos);
                    return;
                }

                // The registry id string, e.g. minecraft:wheat, is both the payout target and the
                // key for isHarvestable.
                String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

                // This crop type pays as a harvest only when its own maturity check passes. An
                // immature one falls through to break_block, so it pays only if the payout table
                // lists it under that action.
                if (state.method_26204() instanceof class_2302 cropBlock) {
                    if (cropBlock.method_9825(state)) {
                        processJobAction(serverPlayer, world, pos, state, blockEntity, "harvest_crop", blockId);
                        return; // Do not also count the mature crop as a raw block break.
                    }
                } else if (isHarvestable(blockId) && isFullyGrown(state)) {
                    processJobAction(serverPlayer, world, pos, state, blockEntity, "harvest_crop", blockId);
                    return;
                }

                // Reached by every break that is not a paid harvest, including immature crops and
                // unlisted blocks.
                processJobAction(serverPlayer, world, pos, state, blockEntity, "break_block", blockId);
            }
        });
    }

    /**
     * Returns whether a block counts as ready to harvest. A "berries" property decides the answer
     * first, then an "age" property. A block with neither property counts as grown, which is what
     * makes melon, pumpkin and similar blocks always pay as a harvest.
     */
    private static boolean isFullyGrown(class_2680 state) {
        // Crops of the type checked defer to their own maturity test, so their properties are
        // never read here.
        if (state.method_26204() instanceof class_2302 cropBlock) {
            return cropBlock.method_9825(state);
        }
        // Sugar cane and cactus count their growth in a hidden 0–15 "age", which says nothing of
        // ripeness, so any block of them is grown.
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        if (blockId.equals("minecraft:sugar_cane") || blockId.equals("minecraft:cactus")) return true;
        // Cave vines hold both: whether berries hang on them, not their growth age, decides.
        for (class_2769<?> property : state.method_28501()) {
            if (property.method_11899().equals("berries") && property instanceof class_2746 boolProp) {
                return state.method_11654(boolProp);
            }
        }
        // The properties are walked a second time because a berries property must decide even if
        // an age property comes first in the list.
        for (class_2769<?> property : state.method_28501()) {
            if (property.method_11899().equals("age") && property instanceof class_2758 ageProp) {
                int currentAge = state.method_11654(ageProp);
                // The top age is the largest allowed value rather than a fixed number, so one test
                // fits blocks with different ranges. Values 0–3 give maxAge 3, and a state at age
                // 2 is not grown.
                int maxAge = Collections.max(ageProp.method_11898());
                return currentAge == maxAge;
            }
        }
        // Also reached when an "age" property is not an integer property, since the pattern match
        // above skips it.
        return true;
    }

    /**
     * Pays for right-click harvests, which take produce but leave the block standing. This
     * callback runs before the click is handled, so the check is queued for the end of the tick.
     * By then the block must be the same type but no longer grown, which shows the produce was
     * actually taken. Every path returns the same result constant, so this listener never changes
     * how the click itself is handled.
     */
    private static void registerRightClickHarvestEvent() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;
            
            if (player instanceof class_3222 serverPlayer) {
                class_2338 pos = hitResult.method_17777();
                class_2680 state = world.method_8320(pos);
                String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

                // Eligible blocks are sweet berry bushes, both cave vine ids, and any block in the
                // cobblemon namespace whose id contains "berry".
                boolean isRightClickable = blockId.equals("minecraft:sweet_berry_bush") ||
                                           blockId.equals("minecraft:cave_vines") ||
                                           blockId.equals("minecraft:cave_vines_plant") ||
                                           (blockId.startsWith("cobblemon:") && blockId.contains("berry"));
                
                // Harvest unless sneaking with an item in the main hand
                if (isRightClickable && isFullyGrown(state)
                        && (!player.method_18276() || player.method_6047().method_7960())) {
                     // The task keeps the pre-click state and id for the payout and reads the
                     // current state only for the check. A ripe bush that is clicked and found at
                     // end of tick at a lower age pays once. A click that took nothing leaves the
                     // block grown, so nothing pays.
                     END_OF_TICK_TASKS.add(() -> {
                         class_2680 newState = world.method_8320(pos);
                         // Requiring the same block type stops a broken or replaced block from
                         // counting as a harvest; breaks are judged by the break handler instead.
                         if (newState.method_27852(state.method_26204()) && !isFullyGrown(newState)) {
                             processJobAction(serverPlayer, world, pos, state, null, "harvest_crop", blockId);
                         }
                     });
                }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
    }

    /**
     * Block ids that pay as harvest_crop when broken, subject to isFullyGrown. Anything not
     * listed, apart from the crop type tested separately, can pay only as break_block.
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
     * Shared payout path for block breaks, harvests and brews. The lookup yields the job, money
     * and XP for this action and target. It stops when nothing matches or when the match belongs
     * to a job the player does not hold. Money is paid before XP so the amount actually paid can
     * appear in the XP message. Skill effects run last, and only for the three action and job
     * pairs tested below.
     */
    private static void processJobAction(class_3222 player, class_1937 world,
                                         class_2338 pos, class_2680 state,
                                         class_2586 blockEntity,
                                         String action, String targetId) {
        JobManager.PayoutResult result = JobManager.getPayoutForAction(action, targetId);
        if (result == null || !result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) return;

        // Payout
        double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
        // applyMarketDecay receives the job and this action's XP, after this action's payout has
        // already been computed.
        EconomyManager.applyMarketDecay(result.jobId, result.xp);
        awardXp(player, result.jobId, result.xp, payout);

        // Skill tree effects
        if (action.equals("break_block") && result.jobId.equals("miner")) {
            // The miner branch needs the state and block entity to reroll drops, and the
            // lumberjack branch gets the payout's base XP for Sylvan Bond. A break paid to a
            // farmer, or a harvest paid to a miner, runs no effects.
            applyMinerEffects(player, world, pos, state, blockEntity);
        } else if (action.equals("harvest_crop") && result.jobId.equals("farmer")) {
            applyFarmerEffects(player, world, pos, state, blockEntity);
        } else if (action.equals("break_block") && result.jobId.equals("lumberjack")) {
            applyLumberjackEffects(player, world, pos, state, result.xp);
        }
    }

    // =========================================================================
    // Farmer skill effects
    // =========================================================================

    private static void applyFarmerEffects(class_3222 player, class_1937 world,
                                           class_2338 pos, class_2680 state,
                                           class_2586 blockEntity) {
        // Rolls three independent farmer skills on each paid harvest, so one harvest can trigger
        // all three. Each skill value doubles as its chance: bonus_crop 0.25 means a 25% roll, and
        // a value of 1 or more always triggers. Nothing happens unless the world is the kind bound
        // to serverLevel, which the loot roll and sounds need.
        if (!(world instanceof class_3218 serverLevel)) return;

        double cropBonus = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "bonus_crop");
        // Bonus crop rerolls the harvested block's loot through spawnExtraDrops, using the state
        // from before the break.
        if (cropBonus > 0 && Math.random() < cropBonus) spawnExtraDrops(serverLevel, pos, state, player, blockEntity);

        double compostMaster = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "compost_master");
        // Compost Master drops one fixed item at the harvested block and plays a sound.
        if (compostMaster > 0 && Math.random() < compostMaster) {
            class_2248.method_9577(world, pos, new class_1799(class_1802.field_8324));
            serverLevel.method_8396(null, pos, class_3417.field_17606, class_3419.field_15248, 0.5F, 1.0F);
        }

        double giantsYield = SkillTreeManager.getEffectValue(player.method_5667(), "farmer", "giants_yield");
        if (giantsYield > 0 && Math.random() < giantsYield) {
            // Giant's Yield maps the harvested block to a special item. Blocks without an entry
            // give the empty stack, and then no drop or sound follows.
            class_1799 goldenDrop = getGoldenVariant(state.method_26204());
            if (!goldenDrop.method_7960()) {
                class_2248.method_9577(world, pos, goldenDrop);
                serverLevel.method_8396(null, pos, class_3417.field_14627, class_3419.field_15248, 0.5F, 1.2F);
            }
        }
    }

    /**
     * Professional Planter works when a player sneaks and uses a plantable item on a clicked
     * ground block of the isFarmland or isSoulSand kind. Vanilla plants the first seed, then at
     * end of tick the row is extended in the direction the player faces. Later seeds are taken
     * from the inventory one by one. The row stops at the first ground block of a different type
     * from the clicked one, at an occupied spot above, or when the seeds run out.
     */
    private static void registerProfessionalPlanterEvent() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;

            if (player instanceof class_3222 serverPlayer) {
                // Clicks made without sneaking pass straight through, so ordinary planting is
                // unaffected.
                if (!serverPlayer.method_18276()) return class_1269.field_5811;

                double planterSkill = SkillTreeManager.getEffectValue(serverPlayer.method_5667(), "farmer", "professional_planter");
                // The skill value only unlocks the effect; its size is never used.
                if (planterSkill <= 0) return class_1269.field_5811;

                class_1799 heldItem = serverPlayer.method_5998(hand);
                if (heldItem.method_7960()) return class_1269.field_5811;

                class_2338 targetPos = hitResult.method_17777();
                class_2680 targetState = world.method_8320(targetPos);

                boolean isFarmland = targetState.method_27852(class_2246.field_10362);
                boolean isSoulSand = targetState.method_27852(class_2246.field_10114);
                
                if (!isFarmland && !isSoulSand) return class_1269.field_5811;

                // Items that plant nothing are ignored, so seeds without a mapping start no row.
                class_2248 cropBlockToPlace = getCropFromSeed(heldItem.method_7909());
                if (cropBlockToPlace == null) return class_1269.field_5811;

                class_2350 facing = serverPlayer.method_5735();
                // Remember the seed item now; the held stack may be empty once the first seed is placed
                class_1792 seedItem = heldItem.method_7909();
                
                END_OF_TICK_TASKS.add(() -> {
                    // The first crop must sit one block above the clicked ground. If it is
                    // missing, vanilla did not plant, and the row is skipped without spending
                    // seeds.
                    class_2338 currentPos = targetPos.method_10084();
                    // Ensure the first crop was successfully placed
                    if (world.method_8320(currentPos).method_27852(cropBlockToPlace)) {
                        // i runs from 1 to 7, so a complete row is eight crops counting the first.
                        // Clicking ground at x = 0 while facing east checks ground at x = 1, 2 … 7
                        // and stops at the first failure.
                        for (int i = 1; i < 8; i++) {
                            class_2338 nextGround = targetPos.method_10079(facing, i);
                            class_2338 nextPlant = nextGround.method_10084();
                            
                            class_2680 groundState = world.method_8320(nextGround);
                            // Matching the clicked ground's block keeps a farmland row on farmland
                            // and a soul sand row on soul sand.
                            if (!groundState.method_27852(targetState.method_26204()) || !world.method_22347(nextPlant)) {
                                break; // Line broken
                            }
                            // Need seeds
                            if (!consumeItem(serverPlayer, seedItem))
                                break;

                            // Later crops are set directly in their default state rather than
                            // through a player interaction, with a sound at each one.
                            world.method_8652(nextPlant, cropBlockToPlace.method_9564(), 3);
                            world.method_8396(null, nextPlant, class_3417.field_17611, class_3419.field_15245, 1.0F, 1.0F);
                        }
                    }
                });

                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
    }

    /**
     * Maps a held item to the block it plants, or null when it plants nothing, in which case the
     * planter ignores the click. Block items of crop blocks are tried first. Then come the fixed
     * item-to-block pairs, then Cobblemon mint seeds by name.
     */
    private static class_2248 getCropFromSeed(class_1792 item) {
        if (item instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2302) {
            return blockItem.method_7711(); // Seeds that are block items place their block directly
        }
        // Fixed pairs for seeds whose item is not a crop-block item; each maps to one specific
        // block.
        if (item == class_1802.field_8317) return class_2246.field_10293;
        if (item == class_1802.field_8179) return class_2246.field_10609;
        if (item == class_1802.field_8567) return class_2246.field_10247;
        if (item == class_1802.field_8309) return class_2246.field_10341;
        if (item == class_1802.field_8790) return class_2246.field_9974;
        if (item == class_1802.field_46249) return class_2246.field_46286;
        if (item == class_1802.field_46250) return class_2246.field_46287;
        
        String itemName = class_7923.field_41178.method_10221(item).toString();
        if (itemName.startsWith("cobblemon:") && itemName.contains("mint_seed")) {
            // Every "_seed" is replaced, so an id such as cobblemon:x_mint_seeds becomes
            // cobblemon:x_mint_sprouts before the block registry lookup.
            String blockName = itemName.replace("_seed", "_sprout");
            return class_7923.field_41175.method_10223(class_2960.method_60654(blockName));
        }
        
        return null;
    }

    /**
     * Removes one of the given item from the first inventory slot that holds it, scanning from
     * slot 0, and reports whether any was found. A player passing the first check keeps their
     * items and always gets true, so their rows never stop for lack of seeds.
     */
    private static boolean consumeItem(class_3222 player, class_1792 item) {
        if (player.method_7337()) return true;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                stack.method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Rolls the block's loot again with the full breaking context (position, main-hand tool,
     * player, block entity) and drops each result at the block, then shows particles. The
     * pre-break state is used because the block itself is already gone.
     */
    private static void spawnExtraDrops(class_3218 world, class_2338 pos, class_2680 state, class_3222 player, class_2586 be) {
        class_8567.class_8568 builder = new class_8567.class_8568(world)
                .method_51874(class_181.field_24424, class_243.method_24953(pos))
                .method_51874(class_181.field_1229, player.method_6047())
                .method_51877(class_181.field_1226, player)
                .method_51877(class_181.field_1228, be);
        // Copies are dropped so the spawned stacks share no objects with the rolled list.
        List<class_1799> drops = state.method_26189(builder);
        for (class_1799 drop : drops) {
            class_2248.method_9577(world, pos, drop.method_7972());
        }
        world.method_14199(class_2398.field_11211, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 5, 0.2, 0.2, 0.2, 0.0);
    }

    private static class_1799 getGoldenVariant(class_2248 block) {
        if (block == class_2246.field_10609) return new class_1799(class_1802.field_8071);
        if (block == class_2246.field_46283) return new class_1799(class_1802.field_8597);
        if (block == class_2246.field_46282) return new class_1799(class_1802.field_8741);
        if (block == class_2246.field_10293) return new class_1799(class_1802.field_17528);
        // The empty stack, not null, marks a block with no special item.
        return class_1799.field_8037;
    }

    // =========================================================================
    // Miner skill effects
    // =========================================================================

    private static void applyMinerEffects(class_3222 player, class_1937 world,
                                          class_2338 pos, class_2680 state,
                                          class_2586 blockEntity) {
        // Bonus drop: roll the block's drops a second time
        double bonusChance = SkillTreeManager.getEffectValue(player.method_5667(), "miner", "bonus_drop");
        // Miner skills run on each paid break_block. The bonus drop is a chance equal to its
        // value, so 0.1 gives a 10% roll. It rerolls loot the same way spawnExtraDrops does and
        // needs the world to be the kind bound to serverLevel. Auto-smelt has no roll: any
        // positive value turns it on.
        if (bonusChance > 0 && Math.random() < bonusChance && world instanceof class_3218 serverLevel) {
            class_8567.class_8568 builder = new class_8567.class_8568(serverLevel)
                    .method_51874(class_181.field_24424, class_243.method_24953(pos))
                    .method_51874(class_181.field_1229, player.method_6047())
                    .method_51877(class_181.field_1226, player)
                    .method_51877(class_181.field_1228, blockEntity);
            List<class_1799> drops = state.method_26189(builder);
            for (class_1799 drop : drops) {
                class_2248.method_9577(world, pos, drop.method_7972());
            }
            serverLevel.method_8396(null, pos, class_3417.field_14725.comp_349(), class_3419.field_15248, 0.6F, 1.5F);
            serverLevel.method_14199(class_2398.field_11211,
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 7, 0.3, 0.3, 0.3, 0.0);
        }

        // Auto-smelt: smelt item entities around the broken block
        double autoSmelt = SkillTreeManager.getEffectValue(player.method_5667(), "miner", "auto_smelt");
        // Smelting is queued because the broken block's item entities exist only after the break
        // completes. The task then converts every item entity found in a box around the block.
        if (autoSmelt > 0 && world.method_8503() != null) {
            END_OF_TICK_TASKS.add(() -> {
                List<class_1542> items = world.method_18467(class_1542.class, new class_238(pos).method_1014(1.5));
                class_1863 recipeManager = world.method_8503().method_3772();
                for (class_1542 ent : items) {
                    class_1799 rawStack = ent.method_6983();
                    class_9696 input = new class_9696(rawStack);
                    // Each stack gets its own lookup for a recipe of the one type queried; stacks
                    // with no recipe are left untouched.
                    Optional<class_8786<class_3861>> recipe = recipeManager.method_8132(class_3956.field_17546, input, world);
                    if (recipe.isPresent()) {
                        class_1799 smelted = recipe.get().comp_1933().method_59982(input, world.method_30349());
                        // The output count is set to the raw stack's count, so three raw items
                        // become three smelted ones, whatever the recipe's own output count.
                        smelted.method_7939(rawStack.method_7947());
                        ent.method_6979(smelted);
                    }
                }
            });
        }
    }

    // =========================================================================
    // Lumberjack skill effects
    // =========================================================================

    private static final String[] APRICORN_COLORS = {"red", "blue", "yellow", "green", "pink", "white", "black"};

    /**
     * Lumberjack skills run on each break_block paid to a lumberjack. Splintering, the golden
     * apple and apricorns are independent rolls at their skill values. The god apple uses a fixed
     * chance. Sylvan Bond and Timber run whenever their value is positive; Timber also needs the
     * player to be sneaking.
     */
    private static void applyLumberjackEffects(class_3222 player, class_1937 world,
                                               class_2338 pos, class_2680 state, int chopXp) {
        if (!(world instanceof class_3218 serverLevel)) return;

        // Splintering: chance to drop 1-2 matching planks
        double splintering = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "splintering");
        if (splintering > 0 && Math.random() < splintering) {
            class_1792 plank = getPlankForLog(state.method_26204());
            if (plank != null) {
                // 1 + nextInt(2) yields 1 or 2 planks. Woods that getPlankForLog does not know
                // give no splinters and no sound.
                class_1799 drop = new class_1799(plank, 1 + world.field_9229.method_43048(2));
                class_2248.method_9577(world, pos, drop);
                serverLevel.method_8396(null, pos, class_3417.field_15215, class_3419.field_15248, 0.8F, 1.2F);
                serverLevel.method_14199(class_2398.field_11211,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 5, 0.3, 0.3, 0.3, 0.0);
            }
        }

        // Apple Shaker: chance to drop apples when breaking logs
        double appleShaker = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "apple_shaker");
        // Any positive apple_shaker value unlocks both apple rolls. They are independent, so one
        // break can drop both apples.
        if (appleShaker > 0) {
            // God Apple: dedicated 0.2% roll (1 in 500)
            if (Math.random() < 0.002) {
                class_1799 drop = new class_1799(class_1802.field_8367);
                class_2248.method_9577(world, pos, drop);
                serverLevel.method_8396(null, pos, class_3417.field_15195, class_3419.field_15248, 0.8F, 1.0F);
                serverLevel.method_14199(class_2398.field_11220,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 20, 0.5, 0.5, 0.5, 0.15);
                player.method_43496(class_2561.method_43470("\u00a76\ud83c\udf4e Golden Harvest! \u00a7eA God Apple fell from the tree!"));
            }
            // Golden Apple at the skill's chance, as the skill's tooltip says
            if (Math.random() < appleShaker) {
                class_1799 drop = new class_1799(class_1802.field_8463);
                class_2248.method_9577(world, pos, drop);
                serverLevel.method_8396(null, pos, class_3417.field_15197, class_3419.field_15248, 0.7F, 1.4F);
                serverLevel.method_14199(class_2398.field_11211,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 8, 0.3, 0.3, 0.3, 0.05);
            }
        }

        // Apricorn Forager: chance to drop a random apricorn from any log
        double apricornForager = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "apricorn_forager");
        if (apricornForager > 0 && Math.random() < apricornForager) {
            // Each of the seven colors is equally likely. The drop happens only when the lookup
            // passes both checks below, so without a registered apricorn item for that color
            // nothing drops.
            String color = APRICORN_COLORS[world.field_9229.method_43048(APRICORN_COLORS.length)];
            class_1792 apricorn = class_7923.field_41178.method_10223(
                    class_2960.method_60654("cobblemon:" + color + "_apricorn"));
            if (apricorn != null && apricorn != class_1802.field_8162) {
                class_2248.method_9577(world, pos, new class_1799(apricorn));
                serverLevel.method_8396(null, pos, class_3417.field_15197, class_3419.field_15248, 0.7F, 1.3F);
                serverLevel.method_14199(class_2398.field_11211,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
            }
        }

        // Sylvan Bond: share a % of chop XP with the first sent-out Pokémon if it is Grass or Bug type
        double sylvanShare = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "sylvan_bond");
        // chopXp is the payout's base XP, taken before the skill multiplier and type bonus that
        // awardXp applies.
        if (sylvanShare > 0 && chopXp > 0) {
            applySylvanBondXp(player, chopXp, sylvanShare);
        }

        // --- Timber (Tree Felling) ---
        double timber = SkillTreeManager.getEffectValue(player.method_5667(), "lumberjack", "timber");
        if (timber > 0 && player.method_18276()) {
            breakTree(world, pos, state.method_26204(), player);
        }
    }

    // =========================================================================
    // Lumberjack — Sylvan Bond: share XP with a Grass/Bug-type sent-out Pokémon
    // =========================================================================

    private static void applySylvanBondXp(class_3222 player, int baseXp, double shareFraction) {
        // Gives round(baseXp × share) XP to the first sent-out Pokémon in the party, but only if
        // one of its types is Grass or Bug. For example, 40 × 0.25 gives 10 XP, while 3 × 0.1
        // rounds to 0 and gives nothing. Any failure in the Cobblemon calls is logged at debug and
        // swallowed.
        try {
            int xpToGive = (int) Math.round(baseXp * shareFraction);
            if (xpToGive <= 0) return;

            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            if (party == null) return;

            for (Pokemon pokemon : party) {
                if (pokemon == null) continue;
                // Party members that are not sent out are passed over; the loop looks for the
                // first one that is.
                if (!(pokemon.getState() instanceof SentOutState)) continue;

                boolean matches = false;
                for (ElementalType type : pokemon.getTypes()) {
                    if (type == ElementalTypes.GRASS
                            || type == ElementalTypes.BUG) {
                        matches = true;
                        break;
                    }
                }
                // A first sent-out Pokémon of another type ends the search, so a later matching
                // one is never tried.
                if (!matches) return;

                // Experience is credited through a sidemod source named cobblejobs.
                ExperienceSource src = new SidemodExperienceSource("cobblejobs");
                pokemon.addExperienceWithPlayer(player, src, xpToGive);
                return; // Only the first sent-out Pokémon is considered
            }
        } catch (Throwable t) {
            CobbleJobs.LOGGER.debug("Sylvan Bond XP failed: {}", t.toString());
        }
    }

    /**
     * Picks planks from a substring of the block id's path, so stripped_spruce_log gives spruce
     * planks. Order matters: apricorn is tested first so its own planks win, and the oak test
     * excludes dark_oak, which is matched further down.
     */
    private static class_1792 getPlankForLog(class_2248 log) {
        String name = class_7923.field_41175.method_10221(log).method_12832();
        if (name.contains("apricorn")) return class_7923.field_41178.method_10223(class_2960.method_60654("cobblemon:apricorn_planks"));
        if (name.contains("oak") && !name.contains("dark_oak")) return class_1802.field_8118;
        if (name.contains("spruce")) return class_1802.field_8113;
        if (name.contains("birch")) return class_1802.field_8191;
        if (name.contains("jungle")) return class_1802.field_8842;
        if (name.contains("acacia")) return class_1802.field_8651;
        if (name.contains("dark_oak")) return class_1802.field_8404;
        if (name.contains("mangrove")) return class_1802.field_37507;
        if (name.contains("cherry")) return class_1802.field_42687;
        if (name.contains("crimson")) return class_1802.field_22031;
        if (name.contains("warped")) return class_1802.field_22032;
        return null;
    }

    /**
     * Timber fells the blocks of the broken block's type that connect to it, breadth-first from
     * the broken position. Each position's 26 neighbours are examined, diagonals included, so
     * leaning or branching trunks are followed. The start is not broken again. Each felled block
     * also loses its placed-block record.
     */
    private static void breakTree(class_1937 world, class_2338 startPos, class_2248 logBlock, class_3222 player) {
        Queue<class_2338> queue = new LinkedList<>();
        Set<class_2338> visited = new HashSet<>();

        queue.add(startPos);
        visited.add(startPos);

        int blocksBroken = 0;
        int maxBlocks = 80; // Safety cap

        // The 80-block cap counts blocks broken, not positions queued, so anything still queued
        // when it is reached stays standing.
        while (!queue.isEmpty() && blocksBroken < maxBlocks) {
            class_2338 current = queue.poll();
            // The start position is only expanded from, since its block is already gone.
            if (!current.equals(startPos)) {
                class_2680 state = world.method_8320(current);
                // A queued block can change before it is polled. One that no longer matches is
                // skipped and not expanded from.
                if (!state.method_27852(logBlock)) continue;
                
                // Break the block; a record of it as placed by a player goes with it
                world.method_8651(current, true, player);
                PlacedBlockTracker.removePlacedBlock(player.method_51469(), current);
                blocksBroken++;
            }

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        
                        class_2338 neighbor = current.method_10069(x, y, z);
                        // Marking positions visited when they are queued, rather than when polled,
                        // keeps any position from entering the queue twice.
                        if (visited.contains(neighbor)) continue;
                        
                        if (world.method_8320(neighbor).method_27852(logBlock)) {
                            visited.add(neighbor);
                            queue.add(neighbor);
                        }
                    }
                }
            }
        }
    }

    // =========================================================================
    // Hunter skill effects
    // =========================================================================

    private static void applyHunterEffects(class_3222 player, class_3218 level, class_1297 killedEntity, int baseXp) {
        // Hunter skills run on each paid kill. Battle companion and trophy drops are on for any
        // positive value. The vitamin drop is a chance equal to its value and needs
        // getMobVitaminId to know the killed entity's class. Drops land at the killed entity's
        // block position.
        double companionShare = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "battle_companion");
        if (companionShare > 0) {
            applyBattleCompanionXp(player, baseXp, companionShare);
        }

        double trophyEnabled = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "trophy_drops");
        if (trophyEnabled > 0) {
            applyTrophyDrops(player, level, killedEntity);
        }

        double vitaminChance = SkillTreeManager.getEffectValue(player.method_5667(), "hunter", "vitamin_drop");
        if (vitaminChance > 0 && Math.random() < vitaminChance) {
            String vitaminId = getMobVitaminId(killedEntity);
            if (vitaminId != null) {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(vitaminId));
                // Skipped when the vitamin id resolves to null or to the one excluded item.
                if (item != null && item != class_1802.field_8162) {
                    class_2248.method_9577(level, killedEntity.method_24515(), new class_1799(item));
                    level.method_8396(null, killedEntity.method_24515(), class_3417.field_14627, class_3419.field_15248, 0.6F, 1.4F);
                }
            }
        }
    }

    /**
     * Same rule as Sylvan Bond without the type check. The first sent-out Pokémon gets
     * round(baseXp × share), so 25 × 0.2 gives 5, and later party members get nothing. Failures
     * are logged at debug and swallowed.
     */
    private static void applyBattleCompanionXp(class_3222 player, int baseXp, double shareFraction) {
        try {
            int xpToGive = (int) Math.round(baseXp * shareFraction);
            if (xpToGive <= 0) return;

            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            if (party == null) return;

            for (Pokemon pokemon : party) {
                if (pokemon == null) continue;
                if (!(pokemon.getState() instanceof SentOutState)) continue;
                
                ExperienceSource src = new SidemodExperienceSource("cobblejobs");
                pokemon.addExperienceWithPlayer(player, src, xpToGive);
                return; // Only the first sent-out Pokémon benefits
            }
        } catch (Throwable t) {
            CobbleJobs.LOGGER.debug("Battle Companion XP failed: {}", t.toString());
        }
    }

    /**
     * Tier 0 means the entity drops no trophies. Every entry of the tier's table rolls on its own,
     * so one kill can drop several items or none.
     */
    private static void applyTrophyDrops(class_3222 player, class_3218 level, class_1297 killedEntity) {
        int tier = getMobTrophyTier(killedEntity);
        if (tier <= 0) return;

        List<TrophyDrop> table = getTrophyTable(tier);
        for (TrophyDrop drop : table) {
            if (Math.random() < drop.chance) {
                spawnTrophyItem(level, killedEntity, drop.itemId, drop.announce, player);
            }
        }
    }

    /**
     * Builds a fresh table on each call. Higher tiers raise the same chances and add rarer
     * entries: rare candy goes 3%, 8%, 12% and 20% from tier 1 to 4, and only tier 4 has the
     * ability patch and legendary bag. Any other tier gives an empty list.
     */
    private static List<TrophyDrop> getTrophyTable(int tier) {
        List<TrophyDrop> t = new ArrayList<>();
        switch(tier) {
            case 1:
                t.add(new TrophyDrop("cobblemon:rare_candy", 0.03, false));
                t.add(new TrophyDrop("cobblemon_lootbags:held_item_bag", 0.015, false));
                t.add(new TrophyDrop("cobblemon_lootbags:battle_item_bag", 0.010, false));
                t.add(new TrophyDrop("cobblemon_lootbags:pokeball_bag", 0.010, false));
                t.add(new TrophyDrop("cobblemon_lootbags:evolution_item_bag", 0.005, false));
                break;
            case 2:
                t.add(new TrophyDrop("cobblemon:rare_candy", 0.08, false));
                t.add(new TrophyDrop("cobblemon_lootbags:held_item_bag", 0.050, false));
                t.add(new TrophyDrop("cobblemon_lootbags:battle_item_bag", 0.040, false));
                t.add(new TrophyDrop("cobblemon_lootbags:pokeball_bag", 0.040, false));
                t.add(new TrophyDrop("cobblemon_lootbags:evolution_item_bag", 0.030, false));
                t.add(new TrophyDrop("cobblemon:pp_up", 0.02, false));
                break;
            case 3:
                t.add(new TrophyDrop("cobblemon:rare_candy", 0.12, false));
                t.add(new TrophyDrop("cobblemon_lootbags:held_item_bag", 0.080, false));
                t.add(new TrophyDrop("cobblemon_lootbags:battle_item_bag", 0.060, false));
                t.add(new TrophyDrop("cobblemon_lootbags:pokeball_bag", 0.060, false));
                t.add(new TrophyDrop("cobblemon_lootbags:evolution_item_bag", 0.050, false));
                t.add(new TrophyDrop("cobblemon:pp_up", 0.03, false));
                t.add(new TrophyDrop("cobblemon:ability_capsule", 0.02, true));
                break;
            case 4:
                t.add(new TrophyDrop("cobblemon:rare_candy", 0.20, false));
                t.add(new TrophyDrop("cobblemon_lootbags:held_item_bag", 0.150, false));
                t.add(new TrophyDrop("cobblemon_lootbags:battle_item_bag", 0.120, false));
                t.add(new TrophyDrop("cobblemon_lootbags:pokeball_bag", 0.120, false));
                t.add(new TrophyDrop("cobblemon_lootbags:evolution_item_bag", 0.100, false));
                t.add(new TrophyDrop("cobblemon:pp_up", 0.05, false));
                t.add(new TrophyDrop("cobblemon:ability_capsule", 0.03, true));
                t.add(new TrophyDrop("cobblemon:ability_patch", 0.01, true));
                t.add(new TrophyDrop("cobblemon_lootbags:legendary_bag", 0.005, true));
                break;
        }
        return t;
    }

    /**
     * Item ids that resolve to null or to the excluded item drop nothing and play no sound.
     * Announced drops get a louder sound, more particles and a chat line naming the item; the rest
     * get only a softer sound.
     */
    private static void spawnTrophyItem(class_3218 level, class_1297 killedEntity, String itemId, boolean announce, class_3222 player) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        if (item == null || item == class_1802.field_8162) {
            return;
        }

        class_1799 stack = new class_1799(item);
        class_2248.method_9577(level, killedEntity.method_24515(), stack);

        if (announce) {
            level.method_8396(null, killedEntity.method_24515(), class_3417.field_15195, class_3419.field_15248, 0.8F, 1.0F);
            level.method_14199(class_2398.field_11220, killedEntity.method_23317(), killedEntity.method_23318() + 1.0, killedEntity.method_23321(), 20, 0.5, 0.5, 0.5, 0.15);
            player.method_43496(class_2561.method_43470("\u00a76\ud83c\udfc6 Trophy Drop! \u00a7e" + stack.method_7964().getString()));
        } else {
            level.method_8396(null, killedEntity.method_24515(), class_3417.field_15197, class_3419.field_15248, 0.5F, 1.6F);
        }
    }

    /**
     * Maps the killed entity's class to a vitamin id, with the first match winning; null means no
     * vitamin. The first test excludes two types so that they reach their own lines, where one
     * gets the same protein and the other zinc.
     */
    private static String getMobVitaminId(class_1297 entity) {
        // Each mob class maps to one Cobblemon vitamin item
        if (entity instanceof class_1642 && !(entity instanceof class_1551) && !(entity instanceof class_1576)) return "cobblemon:protein";
        if (entity instanceof class_1576) return "cobblemon:protein";
        if (entity instanceof class_1551) return "cobblemon:zinc";
        if (entity instanceof class_1639) return "cobblemon:protein";
        if (entity instanceof class_1613) return "cobblemon:carbos";
        if (entity instanceof class_1628) return "cobblemon:carbos";
        if (entity instanceof class_1593) return "cobblemon:carbos";
        if (entity instanceof class_1548) return "cobblemon:iron";
        if (entity instanceof class_1577) return "cobblemon:iron";
        if (entity instanceof class_5419) return "cobblemon:iron";
        if (entity instanceof class_1560) return "cobblemon:calcium";
        if (entity instanceof class_1640) return "cobblemon:calcium";
        if (entity instanceof class_1545) return "cobblemon:calcium";
        if (entity instanceof class_1571) return "cobblemon:calcium";
        if (entity instanceof class_1621) return "cobblemon:hp_up";
        if (entity instanceof class_1584) return "cobblemon:hp_up";
        if (entity instanceof class_7260) return "cobblemon:hp_up";
        return null;
    }

    /**
     * Ranks the killed entity into trophy tiers 4 down to 1, with 0 for none. Tests run top-down
     * and the first match wins, so an entity of more than one listed type gets the tier listed
     * first.
     */
    private static int getMobTrophyTier(class_1297 entity) {
        if (entity instanceof class_7260) return 4;
        if (entity instanceof class_1584) return 3;
        if (entity instanceof class_1550) return 3;
        if (entity instanceof class_1577) return 2;
        if (entity instanceof class_1639) return 2;
        if (entity instanceof class_5419) return 2;
        if (entity instanceof class_1545) return 2;
        if (entity instanceof class_1571) return 2;
        if (entity instanceof class_1640) return 2;
        if (entity instanceof class_1588) return 1;
        return 0;
    }

    // =========================================================================
    // Catcher skill effects (catch bonus + Quick Draw)
    // =========================================================================

    private static void registerCatchRateEvent() {
        // Raises catch rates for catchers. Catch bonus multiplies the rate by 1 + value, then
        // Quick Draw multiplies it by 1.5 from turn 0 to turn 3. A rate of 1.0 with a 0.2 bonus
        // becomes 1.2, then 1.8. If Cobblemon's event class or field is missing when subscribing,
        // only a warning is logged.
        try {
            CobblemonEvents.POKEMON_CATCH_RATE.subscribe(
                    Priority.NORMAL,
                    event -> {
                        // Get the thrower — try accessors by return type
                        class_3222 player = null;
                        try {
                            // The thrower is found among the event's no-argument methods. One
                            // returning the player type is used at once and stops the scan. One
                            // returning the base entity type counts only if its value is a player,
                            // and the scan continues, so a later method can replace it. Any
                            // reflection error keeps whatever player was found so far.
                            for (Method m : event.getClass().getMethods()) {
                                if (m.getParameterCount() == 0) {
                                    if (m.getReturnType().equals(class_3222.class)) {
                                        player = (class_3222) m.invoke(event);
                                        break;
                                    }
                                    if (m.getReturnType().equals(class_1297.class)) {
                                        Object ent = m.invoke(event);
                                        if (ent instanceof class_3222 sp) {
                                            player = sp;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {}

                        // Without a resolvable player, the rate is left as it was.
                        if (player == null) return Unit.INSTANCE;

                        // Only proceed if player has Catcher job
                        if (!"catcher".equals(JobManager.getPlayerJob(player.method_5667())))
                            return Unit.INSTANCE;

                        // Catch bonus: increase catch rate
                        double catchBonus = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "catch_bonus");
                        if (catchBonus > 0) {
                            float currentRate = event.getCatchRate();
                            event.setCatchRate(currentRate * (float)(1.0 + catchBonus));
                        }

                        // Quick Draw: 50% higher catch chance during the early turns of a battle
                        double quickDraw = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "quick_draw");
                        if (quickDraw > 0) {
                            try {
                                // Check if the player is in a battle and on turn 3 or earlier
                                int turnCount = getActiveBattleTurn(player);
                                // −1 stands for no battle or an unknown turn and gets no boost.
                                // The boost applies to the rate already raised by catch bonus, so
                                // the two multiply.
                                if (turnCount >= 0 && turnCount <= 3) {
                                    float boosted = event.getCatchRate() * 1.5f;
                                    event.setCatchRate(boosted);
                                    CobbleJobs.LOGGER.debug("Quick Draw active! Turn {}, catch rate boosted to {}", turnCount, boosted);
                                }
                            } catch (Exception e) {
                                CobbleJobs.LOGGER.debug("Quick Draw: Could not determine battle turn: {}", e.getMessage());
                            }
                        }

                        return Unit.INSTANCE;
                    }
            );
            CobbleJobs.LOGGER.info("Cobblemon POKEMON_CATCH_RATE event registered.");
        } catch (NoClassDefFoundError | NoSuchFieldError e) {
            CobbleJobs.LOGGER.warn("Cobblemon POKEMON_CATCH_RATE event not available.");
        }
    }

    /**
     * Attempts to get the current battle turn for a player via reflection.
     * Returns -1 if no battle is active or the turn can't be determined.
     */
    private static int getActiveBattleTurn(class_3222 player) {
        // Cobblemon's battle registry finds the battle. The turn is then read from the first
        // public no-argument getTurn or getTurnNumber method returning an int, and only failing
        // that from a field named turn or turnNumber.
        try {
            Object battle = BattleRegistry.getBattleByParticipatingPlayer(player);
            if (battle == null) return -1;

            // Try common method names for turn tracking
            for (Method m : battle.getClass().getMethods()) {
                String name = m.getName();
                if (m.getParameterCount() == 0 && (name.equals("getTurn") || name.equals("getTurnNumber"))
                        && (m.getReturnType() == int.class || m.getReturnType() == Integer.class)) {
                    return (int) m.invoke(battle);
                }
            }

            // Try fields
            for (Field f : battle.getClass().getDeclaredFields()) {
                // Only fields declared on the battle's own class are seen, not inherited ones.
                // Access is forced so that private fields can be read.
                String name = f.getName();
                if (name.equals("turn") || name.equals("turnNumber")) {
                    f.setAccessible(true);
                    return f.getInt(battle);
                }
            }

            return -1;
        } catch (Exception e) {
            CobbleJobs.LOGGER.debug("Could not get battle turn via reflection: {}", e.getMessage());
            return -1;
        }
    }

    // =========================================================================
    // Mob kill — recent hit tracking
    // =========================================================================

    private static final Map<UUID, Map<UUID, Long>> RECENT_HITS = new ConcurrentHashMap<>();
    /**
     * RECENT_HITS maps each mob UUID to the UUIDs of the players who hit it and the time of each
     * one's latest hit. A hit counts for Pokémon-kill credit for 30 seconds. Entries go when the
     * mob's kill is credited or when pruning finds them expired.
     */
    private static final long HIT_TTL_MS = 30_000L;

    /**
     * Each hit refreshes the player's timestamp. About one call in a hundred also prunes the whole
     * map, so entries for mobs that never died are eventually removed without a scheduled task.
     */
    private static void recordPlayerHit(UUID entityUuid, UUID playerUuid) {
        RECENT_HITS.computeIfAbsent(entityUuid, k -> new ConcurrentHashMap<>())
                .put(playerUuid, System.currentTimeMillis());
        if (Math.random() < 0.01) pruneRecentHits();
    }

    /**
     * True only when this player hit this mob no more than HIT_TTL_MS ago: a hit at 0 ms still
     * counts at 30,000 ms but not at 30,001.
     */
    private static boolean playerRecentlyHit(UUID entityUuid, UUID playerUuid) {
        Map<UUID, Long> hitters = RECENT_HITS.get(entityUuid);
        if (hitters == null) return false;
        Long ts = hitters.get(playerUuid);
        return ts != null && (System.currentTimeMillis() - ts) <= HIT_TTL_MS;
    }

    /**
     * Removes expired hitters from each mob's map, then removes mobs left with no hitters.
     */
    private static void pruneRecentHits() {
        long cutoff = System.currentTimeMillis() - HIT_TTL_MS;
        RECENT_HITS.entrySet().removeIf(entry -> {
            entry.getValue().entrySet().removeIf(p -> p.getValue() < cutoff);
            return entry.getValue().isEmpty();
        });
    }

    // =========================================================================
    // Job tag backfill on join
    // =========================================================================

    private static void registerJobTagBackfill() {
        // On every join, grants the job tag for each job whose stored level is at or above
        // MAX_LEVEL, not only at the level-up that reached it in awardXp. Jobs with no stored
        // progress are skipped.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            if (player == null) return;
            for (String jobId : JobManager.getAllJobIds()) {
                PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(player.method_5667(), jobId);
                if (progress != null && progress.level >= PlayerDataManager.MAX_LEVEL) {
                    JobTagGrants.grantJobTag(player, jobId);
                }
            }
        });
    }

    // =========================================================================
    // Mob hit tracking
    // =========================================================================

    private static void registerPlayerDamageTracker() {
        // Records every hit whose attacker is a server player, against any living entity, to feed
        // the Pokémon kill-credit check. The damage amounts and blocked flag are not used.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (entity == null || source == null) return;
            class_1297 attacker = source.method_5529();

            if (attacker instanceof class_3222 serverPlayer) {
                recordPlayerHit(entity.method_5667(), serverPlayer.method_5667());
            }
        });
    }

    /**
     * Pays for kills. A player killer is credited directly. A Pokémon killer credits its owner
     * only if that owner personally hit the victim within HIT_TTL_MS. Any other killer, and any
     * mob tagged from_spawner, pays nothing.
     */
    private static void registerEntityKillEvent() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, entity, killedEntity) -> {

            if (killedEntity.method_5752().contains("cobblejobs:from_spawner")) return; // Skip spawner mobs

            // Resolve actual credit player (direct player, or Pokémon owner)
            class_3222 credit = null;

            if (entity instanceof class_3222 p) {
                credit = p;
            } else if (entity instanceof PokemonEntity pe) {
                try {
                    class_3222 owner = pe.getPokemon().getOwnerPlayer();
                    // For example, if the owner strikes a mob and their Pokémon finishes it 10
                    // seconds later, the owner is paid; if the owner never hit it, nobody is. A
                    // failure in the owner lookup is logged at debug and leaves no credit.
                    if (owner != null && playerRecentlyHit(killedEntity.method_5667(), owner.method_5667())) {
                        credit = owner;
                    }
                } catch (Throwable t) {
                    CobbleJobs.LOGGER.debug("Pokémon kill credit lookup failed: {}", t.toString());
                }
            }

            // With no credited player, the mob's hit record stays until pruning. After a credited
            // kill it is removed, so the same mob is never paid twice.
            if (credit == null) return;

            // Pay the credited player
            creditMobKill(credit, world, killedEntity);

            // Forget this mob so we don't double-pay
            RECENT_HITS.remove(killedEntity.method_5667());
        });
    }

    /**
     * Looks up kill_entity by the entity type's registry id, e.g. minecraft:zombie, and pays the
     * same way processJobAction does. Hunter effects follow only when the payout belongs to the
     * hunter job and the world is the kind bound to serverLevel; they get the payout's base XP.
     */
    private static void creditMobKill(class_3222 player, class_1937 world, class_1297 killedEntity) {
        String killedId = class_7923.field_41177
                .method_10221(killedEntity.method_5864()).toString();
        JobManager.PayoutResult result = JobManager.getPayoutForAction("kill_entity", killedId);
        if (result == null) return;
        if (!result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) return;

        double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
        EconomyManager.applyMarketDecay(result.jobId, result.xp);
        awardXp(player, result.jobId, result.xp, payout);

        // Hunter skill effects
        if (result.jobId.equals("hunter") && world instanceof class_3218 serverLevel) {
            applyHunterEffects(player, serverLevel, killedEntity, result.xp);
        }
    }



    // =========================================================================
    // Pokémon capture
    // =========================================================================

    private static void registerPokemonCaptureEvent() {
        // Pays pokemon_capture for the species id, passing the species labels as #label tags
        // alongside it. Then, for a catcher with a positive ball_saver value, it may refund the
        // ball. Label reading and the refund are each wrapped so their errors are swallowed. If
        // Cobblemon's classes are missing at subscribe time, a warning is logged instead.
        try {
            CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
                class_3222 player = event.getPlayer();

                String speciesId = event.getPokemon().getSpecies().getResourceIdentifier().toString();
                Set<String> tags = new HashSet<>();
                try {
                    for (String label : event.getPokemon().getSpecies().getLabels()) {
                        tags.add("#" + label);
                    }
                } catch (Exception ignored) {}

                JobManager.PayoutResult result = JobManager.getPayoutForAction("pokemon_capture", speciesId, tags);
                if (result != null && result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) {
                    double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
                    EconomyManager.applyMarketDecay(result.jobId, result.xp);
                    awardXp(player, result.jobId, result.xp, payout);
                }

                // Master Baller: 10% chance to refund the thrown Pokéball
                try {
                    if ("catcher".equals(JobManager.getPlayerJob(player.method_5667()))) {
                        double ballSaver = SkillTreeManager.getEffectValue(player.method_5667(), "catcher", "ball_saver");
                        // The skill value only unlocks the refund; the chance is a fixed 10%
                        // whatever its size.
                        if (ballSaver > 0 && Math.random() < 0.10) {
                            // Determine what ball was used
                            class_1799 refundBall = getCaughtBallItem(event);
                            // A ball that cannot be identified means no refund, message or
                            // effects.
                            if (refundBall != null && !refundBall.method_7960()) {
                                // Try to add to player inventory, or drop at feet
                                if (!player.method_31548().method_7394(refundBall)) {
                                    class_2248.method_9577(player.method_51469(), player.method_24515(), refundBall);
                                }
                                player.method_43496(class_2561.method_43470(
                                        "\u00a7a\ud83c\udfaf Master Baller! Your Pok\u00e9ball was recovered."));
                                player.method_51469().method_8396(null, player.method_24515(),
                                        class_3417.field_15197,
                                        class_3419.field_15248, 1.0F, 1.5F);
                                player.method_51469().method_14199(class_2398.field_11211,
                                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                                        8, 0.3, 0.3, 0.3, 0.0);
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

    /**
     * Attempts to extract the actual Pokéball ItemStack that was thrown,
     * based on the caught Pokémon's ball type.
     */
    private static class_1799 getCaughtBallItem(PokemonCapturedEvent event) {
        // The Pokémon's getCaughtBall value is read by reflection. Its getName or name method
        // returning a String gives a name, which is turned into cobblemon:<name>. Only when no
        // such method exists is an item() method tried for the item itself. A name whose lookup
        // gives the excluded item yields null.
        try {
            // Try to get the ball from the captured Pokémon's data
            Pokemon pokemon = event.getPokemon();
            // Look up getCaughtBall() by reflection
            Object pokeBall = null;
            for (Method m : pokemon.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getName().equals("getCaughtBall")) {
                    pokeBall = m.invoke(pokemon);
                    break;
                }
            }
            if (pokeBall == null) return null;

            // Convert Pokéball data to item via reflection
            // Try common approaches: register name -> item
            String ballName = null;
            for (Method m : pokeBall.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getReturnType() == String.class) {
                    String name = m.getName();
                    if (name.equals("getName") || name.equals("name")) {
                        ballName = (String) m.invoke(pokeBall);
                        break;
                    }
                }
            }

            // No ball name found
            if (ballName == null) {
                // Try getting the item directly from the ball data
                for (Method m : pokeBall.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getName().equals("item")) {
                        Object itemResult = m.invoke(pokeBall);
                        if (itemResult instanceof class_1792 item) {
                            return new class_1799(item);
                        }
                    }
                }
            }

            if (ballName != null) {
                // Convert ball name to item identifier (e.g. "pokeball" -> "cobblemon:pokeball")
                String itemId = "cobblemon:" + ballName;
                class_1792 ballItem = class_7923.field_41178
                        .method_10223(class_2960.method_60654(itemId));
                if (ballItem != class_1802.field_8162) {
                    return new class_1799(ballItem);
                }
            }

            return null;
        } catch (Exception e) {
            CobbleJobs.LOGGER.debug("Could not determine caught ball type: {}", e.getMessage());
            return null;
        }
    }

    // =========================================================================
    // Egg hatch
    // =========================================================================

    private static void registerEggHatchEvent() {
        // After an egg hatches, applies breeder skills to the new Pokémon and then pays egg_hatch
        // by species and #label tags, as captures do. The Pokémon is the result of the event's
        // first no-argument method whose return type name ends in .Pokemon. Without one, no effect
        // or payout happens. Each skill is unlocked by any positive value and then rolls a fixed
        // chance with a fresh Random.
        try {
            CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, event -> {
                class_3222 player = event.getPlayer();

                // Breeder skill effects
                Pokemon hatchedPokemon = null;
                try {
                    for (Method m : event.getClass().getMethods()) {
                        if (m.getParameterCount() == 0
                                && m.getReturnType().getName().endsWith(".Pokemon")) {
                            hatchedPokemon = (Pokemon) m.invoke(event);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Reflection failed, skip
                }

                if (hatchedPokemon != null) {
                    Random rand = new Random();
                    class_3218 level = player.method_51469();

                    // 1. Hidden Potential (10% to be Hidden Ability)
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "hidden_potential") > 0) {
                        if (rand.nextDouble() < 0.10) {
                            PokemonProperties.Companion.parse("ability=ha").apply(hatchedPokemon);
                            level.method_8396(null, player.method_24515(), class_3417.field_14545, class_3419.field_15248, 1.0F, 1.0F);
                            level.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 15, 0.5, 0.5, 0.5, 0.1);
                            player.method_43496(class_2561.method_43470("\u2728 Your Breeder skills unlocked the Pok\u00e9mon's Hidden Potential!").method_27692(class_124.field_1076));
                        }
                    }

                    // 2. Genetic Engineering (10% to roll a Perfect IV)
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "perfect_iv") > 0) {
                        if (rand.nextDouble() < 0.10) {
                            Stat[] stats = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
                            // One of the six stats, picked uniformly, is set to 31, even when it
                            // is already 31.
                            Stat chosenStat = stats[rand.nextInt(stats.length)];
                            hatchedPokemon.getIvs().set(chosenStat, 31);
                            level.method_8396(null, player.method_24515(), class_3417.field_14709, class_3419.field_15248, 0.5F, 1.0F);
                            level.method_14199(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 15, 0.5, 0.5, 0.5, 0.1);
                            player.method_43496(class_2561.method_43470("\ud83e\uddec Genetic Engineering successful! A random IV was maxed to 31!").method_27692(class_124.field_1060));
                        }
                    }

                    // 3. Shiny Charm (increase odds by 50%)
                    if (SkillTreeManager.getEffectValue(player.method_5667(), "breeder", "shiny_breeder") > 0) {
                        // An already shiny Pokémon is left alone.
                        if (!hatchedPokemon.getShiny()) {
                            double baseRate = Cobblemon.config.getShinyRate();
                            double boostedProbability = (1.5) / baseRate;

                            if (rand.nextDouble() < boostedProbability) {
                                PokemonProperties.Companion.parse("shiny=yes").apply(hatchedPokemon);
                                level.method_8396(null, player.method_24515(), class_3417.field_15195, class_3419.field_15248, 1.0F, 1.0F);
                                level.method_14199(class_2398.field_11220, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 25, 0.5, 0.5, 0.5, 0.2);
                                player.method_43496(class_2561.method_43470("\ud83c\udf1f Your Shiny Charm worked its magic!").method_27692(class_124.field_1065));
                            }
                        }
                    }

                    String speciesId = hatchedPokemon.getSpecies().getResourceIdentifier().toString();
                    Set<String> tags = new HashSet<>();
                    try {
                        for (String label : hatchedPokemon.getSpecies().getLabels()) tags.add("#" + label);
                    } catch (Exception ignored) {}

                    // Paid whether or not any breeder effect fired.
                    JobManager.PayoutResult result = JobManager.getPayoutForAction("egg_hatch", speciesId, tags);
                    if (result != null && result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) {
                        double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
                        EconomyManager.applyMarketDecay(result.jobId, result.xp);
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

    // =========================================================================
    // Catcher — Safari Master (rare shiny aura in 64-block radius)
    // =========================================================================

    private static void registerSafariMasterEvent() {
        // On each Pokémon entity spawn, every catcher with safari_master near the entity gets a
        // 0.05% roll to make a non-shiny spawn shiny. The first success stops the loop, so the
        // change is applied once and only that player is told. More qualifying players mean more
        // rolls on the same spawn: three such catchers give about 1 − 0.9995³ ≈ 0.15%. The entity
        // and Pokémon are read through getEntity and getPokemon by reflection.
        try {
            CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.NORMAL, event -> {
                try {
                    Object pokemonEntity = null;
                    Pokemon pokemon = null;

                    // getEntity() on the event, then getPokemon() on the entity
                    for (Method m : event.getClass().getMethods()) {
                        if (m.getParameterCount() == 0 && m.getName().equals("getEntity")) {
                            pokemonEntity = m.invoke(event);
                            break;
                        }
                    }

                    if (pokemonEntity != null) {
                        for (Method m : pokemonEntity.getClass().getMethods()) {
                            if (m.getParameterCount() == 0 && m.getName().equals("getPokemon")) {
                                Object result = m.invoke(pokemonEntity);
                                if (result instanceof Pokemon p) {
                                    pokemon = p;
                                }
                                // Only the first getPokemon method is tried, whatever it returns.
                                break;
                            }
                        }
                    }

                    if (pokemon == null || pokemonEntity == null) return Unit.INSTANCE;

                    // Already shiny? Don't bother
                    if (pokemon.getShiny()) return Unit.INSTANCE;

                    // The reflected value is cast to the base entity type. A value of another type
                    // throws here, and the error is caught and logged below.
                    class_1297 entity = (class_1297) pokemonEntity;
                    class_1937 entityWorld = entity.method_37908();
                    if (!(entityWorld instanceof class_3218 serverLevel)) {
                        return Unit.INSTANCE;
                    }

                    // Check all nearby players within 64 blocks
                    for (class_3222 nearbyPlayer : serverLevel.method_18766(
                            p -> p.method_5739(entity) <= 64.0)) {

                        // Only for Catchers with Safari Master unlocked
                        if (!"catcher".equals(JobManager.getPlayerJob(nearbyPlayer.method_5667()))) continue;

                        // Players whose job is not catcher are skipped before their skill is
                        // looked up.
                        double safariMaster = SkillTreeManager.getEffectValue(nearbyPlayer.method_5667(), "catcher", "safari_master");
                        if (safariMaster > 0 && Math.random() < 0.0005) {
                            // Apply Shiny
                            PokemonProperties.Companion.parse("shiny=yes").apply(pokemon);

                            String speciesName = pokemon.getSpecies().getName();
                            nearbyPlayer.method_43496(class_2561.method_43470(
                                    String.format("§6§l✨ Safari Master's luck! §eA wild §6%s §enearby has turned shiny! §7[%d, %d, %d]",
                                            speciesName,
                                            entity.method_24515().method_10263(),
                                            entity.method_24515().method_10264(),
                                            entity.method_24515().method_10260())));
                            serverLevel.method_8396(null, entity.method_24515(),
                                    class_3417.field_15195,
                                    class_3419.field_15248, 0.8F, 1.2F);
                            serverLevel.method_14199(class_2398.field_11220,
                                    entity.method_23317(), entity.method_23318() + 1.0, entity.method_23321(),
                                    30, 0.5, 0.5, 0.5, 0.15);
                            break; // Only apply once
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

    // =========================================================================
    // Angler — Fishing event
    // Detects when an item entity or Pokémon entity is spawned near a player's
    // active fishing hook and awards the fish_catch / pokemon_fish action.
    // =========================================================================

    private static void registerFishingEvent() {
        // Credits anglers for what appears near their hook. Each newly loaded item or Pokémon
        // entity on its first tick, not yet tagged fished, is matched against hooks found in a box
        // around it. The first hook owned by an angler and accepted by isPokerodHook claims the
        // entity and tags it, so it is counted only once. It then pays fish_catch by item id, or
        // pokemon_fish by species and #label tags.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (world.method_8608()) return;
            // Only process entities that just spawned (tick 0)
            if (entity.field_6012 != 0) return;
            // Skip already-tagged entities
            if (entity.method_5752().contains("cobblejobs:fished")) return;

            boolean isItem = entity instanceof class_1542;
            boolean isPokemon = false;
            // Catching NoClassDefFoundError keeps item catches working when Cobblemon's entity
            // class cannot be loaded.
            try { isPokemon = entity instanceof PokemonEntity; } catch (NoClassDefFoundError ignored) {}
            if (!isItem && !isPokemon) return;

            class_238 searchBox = entity.method_5829().method_1014(2.0);
            List<class_1536> hooks =
                    world.method_18467(class_1536.class, searchBox);
            if (hooks.isEmpty()) return;

            for (var hook : hooks) {
                class_1657 owner = hook.method_6947();
                if (!(owner instanceof class_3222 player)) continue;
                // Hooks of non-anglers or non-server-players are skipped, so another nearby hook
                // can still claim the entity.
                if (!"angler".equals(JobManager.getPlayerJob(player.method_5667()))) continue;
                // Only credit when the hook came from a Cobblemon fishing rod
                if (!isPokerodHook(hook)) continue;

                // Mark so this entity is only processed once
                entity.method_5780("cobblejobs:fished");

                if (isItem) {
                    class_1542 itemEntity =
                            (class_1542) entity;
                    String itemId = class_7923.field_41178
                            .method_10221(itemEntity.method_6983().method_7909()).toString();
                    // Items pay by their item registry id and pass no tags.
                    processFishingPayout(player, "fish_catch", itemId, null);
                } else {
                    try {
                        PokemonEntity pokemonEntity = (PokemonEntity) entity;
                        Pokemon pokemon = pokemonEntity.getPokemon();
                        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
                        Set<String> tags = new HashSet<>();
                        try {
                            for (String label : pokemon.getSpecies().getLabels()) tags.add("#" + label);
                        } catch (Exception ignored) {}

                        // Angler Shiny Bonus
                        double shinyBonus = SkillTreeManager.getEffectValue(player.method_5667(), "angler", "shiny_bonus");
                        // Sparkling Lure has a chance equal to its value to make a non-shiny
                        // fished Pokémon shiny, with effects and a message; the payout below is
                        // made either way.
                        if (shinyBonus > 0 && !pokemon.getShiny() && Math.random() < shinyBonus) {
                            PokemonProperties.Companion.parse("shiny=yes").apply(pokemon);
                            if (world instanceof class_3218 sl) {
                                sl.method_8396(null, entity.method_24515(), class_3417.field_15195, class_3419.field_15248, 0.8F, 1.2F);
                                sl.method_14199(class_2398.field_11220, entity.method_23317(), entity.method_23318() + 1.0, entity.method_23321(), 25, 0.5, 0.5, 0.5, 0.15);
                            }
                            player.method_43496(class_2561.method_43470("\u00a7b\u2728 Your Sparkling Lure hooked a shiny " + pokemon.getSpecies().getName() + "!"));
                        }

                        // Angler IV Boost
                        double ivBoost = SkillTreeManager.getEffectValue(player.method_5667(), "angler", "iv_boost");
                        if (ivBoost > 0 && Math.random() < ivBoost) {
                            // Perfect IVs: 1 (50%), 2 (25%), 3 (15%), 4 (7%), 5 (3%)
                            int[] cumulative = {50, 75, 90, 97, 100};
                            // roll runs from 0 to 99, and the first threshold above it sets the
                            // count: roll 80 is below 90 but not below 75, so targetCount is 3.
                            int roll = (int)(Math.random() * 100);
                            int targetCount = 5;
                            for (int i = 0; i < cumulative.length; i++) {
                                if (roll < cumulative[i]) { targetCount = i + 1; break; }
                            }

                            Stat[] allStats = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
                            // Build list of stats that aren't already at 31
                            List<Stat> eligible = new ArrayList<>();
                            // Only stats below 31 are eligible, and a shuffled prefix of them is
                            // maxed, so the count is capped by what is left. targetCount 4 with
                            // two eligible stats gives 2. A Pokémon already perfect in every stat
                            // gains nothing and gets no message.
                            for (Stat s : allStats) {
                                if (pokemon.getIvs().getOrDefault(s) < 31) eligible.add(s);
                            }
                            Collections.shuffle(eligible);
                            int actualCount = Math.min(targetCount, eligible.size());
                            for (int i = 0; i < actualCount; i++) {
                                pokemon.getIvs().set(eligible.get(i), 31);
                            }

                            if (actualCount > 0) {
                                // Four or more maxed stats count as rare and get the louder sound,
                                // more particles and a gold message.
                                boolean isRare = actualCount >= 4;
                                if (world instanceof class_3218 sl) {
                                    sl.method_8396(null, entity.method_24515(),
                                            isRare ? class_3417.field_15195 : class_3417.field_14709,
                                            class_3419.field_15248, isRare ? 0.9F : 0.5F, 1.2F);
                                    sl.method_14199(isRare ? class_2398.field_11220 : class_2398.field_11211,
                                            entity.method_23317(), entity.method_23318() + 1.0, entity.method_23321(), isRare ? 30 : 15, 0.5, 0.5, 0.5, isRare ? 0.2 : 0.1);
                                }
                                String ivWord = actualCount == 1 ? "perfect IV" : "perfect IVs";
                                String prefix = isRare ? "\u00a76\ud83e\uddec Lucky Hook! \u00a7e" : "\u00a7a\ud83e\uddec Lucky Hook! ";
                                player.method_43496(class_2561.method_43470(
                                        prefix + "Your " + pokemon.getSpecies().getName() + " gained §b" + actualCount + " " + ivWord + (isRare ? "!!" : "!")));
                            }
                        }

                        processFishingPayout(player, "pokemon_fish", speciesId, tags);
                    } catch (NoClassDefFoundError ignored) {}
                }
                break; // one hook per entity is enough
            }
        });
        CobbleJobs.LOGGER.info("Angler fishing event registered.");
    }

    // =========================================================================
    // Angler — Hyper Cast (reduce bite wait)
    // Cobblemon fishing rods use their own bobber entity with waitCountdown
    // logic, so Hyper Cast removes ticks from the Cobblemon bobber fields
    // directly.
    // =========================================================================

    private static final Field POKEROD_WAIT_COUNTDOWN;
    /**
     * Cobblemon bobber countdown fields, opened once by reflection in the static block below.
     * Either may stay null when the class or field cannot be found. Hyper Cast then skips that
     * field, and it is not registered at all when both are null.
     */
    private static final Field POKEROD_FISH_TRAVEL_COUNTDOWN;

    static {
        // Each field is looked up on its own, so a missing name disables only that field; a
        // missing class leaves both null.
        Field waitCountdown = null;
        Field fishTravelCountdown = null;
        try {
            Class<?> bobberCls = Class.forName("com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity");
            try {
                waitCountdown = bobberCls.getDeclaredField("waitCountdown");
                waitCountdown.setAccessible(true);
            } catch (NoSuchFieldException ignored) {}
            try {
                fishTravelCountdown = bobberCls.getDeclaredField("fishTravelCountdown");
                fishTravelCountdown.setAccessible(true);
            } catch (NoSuchFieldException ignored) {}
        } catch (ClassNotFoundException ignored) {}
        POKEROD_WAIT_COUNTDOWN = waitCountdown;
        POKEROD_FISH_TRAVEL_COUNTDOWN = fishTravelCountdown;
    }

    private static void registerFishingTickEvent() {
        // Hyper Cast runs each tick for each listed player who is an angler with a positive
        // bite_speed and a live Cobblemon hook, and both countdowns lose extra ticks. The integer
        // part of the value is always taken, and the fraction is the chance of one more: 2.3 takes
        // 2 ticks, or 3 with a 30% chance, 2.3 on average. Countdowns are never pushed below 1, so
        // the bobber's own logic still finishes them.
        if (POKEROD_WAIT_COUNTDOWN == null && POKEROD_FISH_TRAVEL_COUNTDOWN == null) {
            CobbleJobs.LOGGER.warn("Hyper Cast disabled: Cobblemon PokeRodFishingBobberEntity timer fields not found.");
            return;
        }

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (!"angler".equals(JobManager.getPlayerJob(player.method_5667()))) continue;
                double biteSpeed = SkillTreeManager.getEffectValue(player.method_5667(), "angler", "bite_speed");
                if (biteSpeed <= 0) continue;
                class_1536 hook = player.field_7513;
                // Missing or dead hooks, and hooks that isPokerodHook rejects, are skipped.
                if (hook == null || !hook.method_5805() || !isPokerodHook(hook)) continue;

                int extraTicks = (int) Math.floor(biteSpeed);
                if (player.method_59922().method_43057() < biteSpeed - extraTicks) extraTicks++;
                // A value below 1 can lose its roll and give 0 extra ticks, which skips this
                // player for the tick.
                if (extraTicks <= 0) continue;

                if (POKEROD_WAIT_COUNTDOWN != null) {
                    try {
                        int t = POKEROD_WAIT_COUNTDOWN.getInt(hook);
                        // Only counts above 1 are touched: t = 3 with 5 extra ticks becomes max(1,
                        // −2) = 1, leaving the last tick to the bobber.
                        if (t > 1) POKEROD_WAIT_COUNTDOWN.setInt(hook, Math.max(1, t - extraTicks));
                    } catch (IllegalAccessException ignored) {}
                }

                if (POKEROD_FISH_TRAVEL_COUNTDOWN != null) {
                    try {
                        int t = POKEROD_FISH_TRAVEL_COUNTDOWN.getInt(hook);
                        if (t > 1) POKEROD_FISH_TRAVEL_COUNTDOWN.setInt(hook, Math.max(1, t - extraTicks));
                    } catch (IllegalAccessException ignored) {}
                }
            }
        });
        CobbleJobs.LOGGER.info("Angler Hyper Cast tick event registered.");
    }

    /**
     * Accepts a hook whose class is in a com.cobblemon package. Failing that, it accepts one whose
     * owner holds, in either of the two stacks checked, an item in the cobblemon namespace with
     * "rod" in its path. The fallback lets a hook of another class count while such a rod is held.
     */
    private static boolean isPokerodHook(class_1536 hook) {
        String hookClass = hook.getClass().getName();
        if (hookClass.startsWith("com.cobblemon.")) return true;

        class_1657 owner = hook.method_6947();
        if (owner == null) return false;

        for (var stack : new class_1799[]{owner.method_6047(), owner.method_6079()}) {
            if (stack == null || stack.method_7960()) continue;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (id != null && "cobblemon".equals(id.method_12836()) && id.method_12832().contains("rod")) return true;
        }
        return false;
    }

    /** Helper: compute payout for a fishing action and award XP+money. */
    private static void processFishingPayout(class_3222 player, String action, String targetId, Set<String> tags) {
        // A null tag set selects the two-argument lookup used for items, while Pokémon pass their
        // label tags. Because of the job check, a match belonging to another job pays nothing,
        // even to an angler.
        JobManager.PayoutResult result = tags == null
                ? JobManager.getPayoutForAction(action, targetId)
                : JobManager.getPayoutForAction(action, targetId, tags);
        if (result == null) return;
        if (!result.jobId.equals(JobManager.getPlayerJob(player.method_5667()))) return;
        double payout = EconomyManager.handlePayout(player, result.jobId, result.baseAmount);
        EconomyManager.applyMarketDecay(result.jobId, result.xp);
        awardXp(player, result.jobId, result.xp, payout);
    }

    // =========================================================================
    // Job-type-match XP bond — small passive XP bonus.
    //
    // Rewards sending out a Pokémon whose type fits the job's theme. It never
    // restricts which Pokémon a player can catch, breed, or train.
    //
    //   - Flat multiplier of 1.03 (3% bonus), independent of level and skill tree.
    //   - Only the first sent-out party Pokémon counts.
    //   - Anglers → Water/Ice, Farmers → Grass/Ground/Poison/Bug, etc.
    // =========================================================================

    /** Flat XP bonus when the first sent-out Pokémon matches the job's type theme. */
    private static final double JOB_TYPE_MATCH_BONUS = 1.03;

    /** Job → type names (lowercase Cobblemon type ids) that "fit" that job. */
    private static final Map<String, Set<String>> JOB_THEME_TYPES = Map.of(
            "angler",   Set.of("water", "ice"),
            "lumberjack", Set.of("grass", "steel"),
            "farmer",   Set.of("grass", "ground", "poison", "bug"),
            "miner",    Set.of("rock", "ground", "steel", "fire"),
            "hunter",   Set.of("dark", "fighting", "ghost", "dragon"),
            "catcher",  Set.of("normal", "flying", "bug", "electric"),
            "breeder",  Set.of("normal", "fairy", "psychic")
    );

    /** Returns a small passive XP mult (1.0 or 1.03) based on the first sent-out Pokémon's type vs. job theme. */
    private static double getJobTypeMatchBonus(class_3222 player, String jobId) {
        Set<String> themes = JOB_THEME_TYPES.get(jobId);
        if (themes == null || themes.isEmpty()) return 1.0;
        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            if (party == null) return 1.0;
            for (Pokemon pokemon : party) {
                if (pokemon == null) continue;
                if (!(pokemon.getState() instanceof SentOutState)) continue;
                for (ElementalType type : pokemon.getTypes()) {
                    // Type names are lowercased with the root locale, so matching against the
                    // lowercase theme ids does not depend on the server's locale. Any one type of
                    // a dual-typed first Pokémon is enough.
                    if (themes.contains(type.getName().toLowerCase(Locale.ROOT))) return JOB_TYPE_MATCH_BONUS;
                }
                return 1.0; // only the first sent-out Pokémon counts
            }
            return 1.0;
        } catch (Throwable t) {
            CobbleJobs.LOGGER.debug("Job type-match bonus lookup failed: {}", t.toString());
            return 1.0;
        }
    }

    /**
     * Turns base XP into final job XP, then records and reports it. finalXp = round(xp × skill
     * multiplier × type bonus), never below 1. So 10 × 1.25 × 1.03 = 12.875 gives 13, and 1 × 0.4
     * rounds to 0 and is raised to 1. Zero or negative base XP awards nothing and shows no
     * message, even when money was paid.
     */
    private static void awardXp(class_3222 player, String jobId, int xp, double moneyEarned) {
        if (xp <= 0) return;
        double xpMultiplier = SkillTreeManager.getXpMultiplier(player.method_5667(), jobId);
        double typeMatch = getJobTypeMatchBonus(player, jobId);
        int finalXp = (int) Math.round(xp * xpMultiplier * typeMatch);
        if (finalXp <= 0) finalXp = 1;

        // addXp returns how many levels this gain crossed. Progress is read afterwards, so the
        // messages show the new level and the leftover XP.
        int levelsGained = PlayerDataManager.addXp(player.method_5667(), jobId, finalXp);
        PlayerDataManager.JobProgress progress = PlayerDataManager.getProgress(player.method_5667(), jobId);
        String displayName = JobManager.getDisplayName(jobId);

        // The bar shows money to one decimal, and progress as current XP over what the current
        // level needs to reach the next.
        int xpNeeded = PlayerDataManager.getXpForNextLevel(progress.level);
        // Trailing ✦ marks that the type-match bonus was applied
        String bondMarker = typeMatch > 1.0 ? " §a✦" : "";
        player.method_7353(class_2561.method_43470(
                String.format("§a+%.1f§6⬥ §b+%d XP §8| §eLv.%d §a%d§7/§a%d%s",
                    moneyEarned, finalXp, progress.level, progress.xp, xpNeeded, bondMarker)
        ), true);

        // The plural follows levelsGained, so two levels read "+2 skill points".
        if (levelsGained > 0) {
            player.method_43496(class_2561.method_43470(
                    String.format("§6§l✦ LEVEL UP! §e%s is now level %d! §7(+%d skill point%s)",
                        displayName, progress.level, levelsGained, levelsGained > 1 ? "s" : "")
            ));
            player.method_17356(class_3417.field_14709, class_3419.field_15248, 1.0f, 1.0f);

            // Level 50 or above grants the job's chat tag
            if (progress.level >= PlayerDataManager.MAX_LEVEL) {
                // The mastery message and sound appear only when grantJobTag returns true.
                boolean granted = JobTagGrants.grantJobTag(player, jobId);
                if (granted) {
                    player.method_43496(class_2561.method_43470(
                            String.format("§6§l★ JOB MASTERED! §eYou unlocked the §6[%s] §echat tag! §7Equip it with §f/tags§7.", displayName)
                    ));
                    player.method_51469().method_8396(null, player.method_24515(),
                            class_3417.field_15195,
                            class_3419.field_15248, 1.0F, 1.0F);
                }
            }
        }
    }

    // =========================================================================
    // Brew tracking inner classes
    private static class PlayerBrewTracker {
        String standKey = "";
        String[] slotContents = {"", "", ""};
        boolean initialized  = false;
    }

    private static class StandTracker {
        String[] slotContents  = {"", "", ""};
        int unclaimedBrews = 0;
    }

    /**
     * One trophy table entry: an item id, its independent per-kill chance, and whether a drop gets
     * the announced effects and chat line.
     */
    private record TrophyDrop(String itemId, double chance, boolean announce) {}
}
