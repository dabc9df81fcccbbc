/*
 * Drives the game console as the player Steve and checks the printed economy, action-bar, drop,
 * block and chat lines. It covers miner, farmer and hunter pay, brewing pay, the market, level-ups
 * and each world job's skill effects. Blocks and entities are first set up with console commands,
 * and spawned or sent-out entities are then named #1, #2 and so on in the order they were added.
 * Skill tests set chance effects to 1.0 with setEffect before the console opens and then call
 * unlockAll, so each effect is expected on a single action. Drop counts are taken by splitting the
 * output on the drop line.
 */
package com.ralreren.cobblejobs;

import static com.ralreren.cobblejobs.GameConsole.FARMER;
import static com.ralreren.cobblejobs.GameConsole.HUNTER;
import static com.ralreren.cobblejobs.GameConsole.LUMBERJACK;
import static com.ralreren.cobblejobs.GameConsole.MINER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs paid for world actions, the market, level-ups and the skill effects, through the console. */
class WorldJobsTest {
    /**
     * Always the player Steve with one job and no options.
     */
    private static GameConsole join(Path dir, String job) throws Exception {
        return GameConsole.joined(dir, "Steve", job);
    }

    @Test
    void minerIsPaidForNaturalBlocksOnly() throws Exception {
        try (GameConsole game = join(GameConsole.newGameDir(), MINER)) {
            String natural = game.text("block 0 64 0 diamond_ore", "Steve break 0 64 0");
            // The first natural diamond ore pays 20.00, and the balance after "=" is also 20.00,
            // so Steve starts with nothing.
            assertTrue(natural.contains("[economy] Steve +20.00 pokegold = 20.00"), natural);
            // After the first break the action bar shows 20.0 money and 25 job XP, with level 1 at
            // 25 of the 150 XP it needs.
            assertTrue(natural.contains("[actionbar Steve] §a+20.0§6⬥ §b+25 XP §8| §eLv.1 §a25§7/§a150"), natural);
            // Mining with silk touch is not paid.
            assertFalse(game.text("hold Steve diamond_pickaxe 1 silk_touch", "block 0 64 1 diamond_ore", "Steve break 0 64 1").contains("[economy]"));
            // A block Steve placed himself is not paid when broken.
            assertFalse(game.text("hold Steve diamond_ore", "Steve place 0 64 2", "Steve break 0 64 2").contains("[economy]"));
            // Breaking the placed block clears its mark, so an ore set by the console at the same
            // spot pays again.
            assertTrue(game.text("block 0 64 2 diamond_ore", "Steve break 0 64 2").contains("[economy] Steve +"));
        }
        // A server whose locale writes a decimal comma pays all the same.
        try (GameConsole game = GameConsole.joined(GameConsole.newGameDir(), "Steve", MINER, "-Duser.language=de", "-Duser.country=DE")) {
            // Under a German locale the payout is still printed with a decimal point, as 20.00.
            assertTrue(game.text("block 0 64 0 diamond_ore", "Steve break 0 64 0").contains("[economy] Steve +20.00 pokegold"));
        }
    }

    @Test
    void farmerIsPaidForRipeCropsAndPickedBerries() throws Exception {
        try (GameConsole game = join(GameConsole.newGameDir(), FARMER)) {
            // Ripe wheat at age 7 pays 1.00; the same crop at age 3 pays nothing.
            assertTrue(game.text("block 0 64 0 wheat[age=7]", "Steve break 0 64 0").contains("[economy] Steve +1.00"));
            assertFalse(game.text("block 0 64 0 wheat[age=3]", "Steve break 0 64 0").contains("[economy]"));
            assertTrue(game.text("block 1 64 0 melon", "Steve break 1 64 0").contains("[economy] Steve +"));
            // Sugar cane at age 3 pays 0.30.
            assertTrue(game.text("block 1 64 1 sugar_cane[age=3]", "Steve break 1 64 1").contains("[economy] Steve +0.30"));
            // Cave vines with berries pay on use rather than on break.
            assertTrue(game.text("block 1 64 2 cave_vines[age=3,berries=true]", "Steve use 1 64 2").contains("[economy] Steve +"));
            String picked = game.text("block 2 64 0 sweet_berry_bush[age=3]", "Steve use 2 64 0");
            // Picking a ripe sweet-berry bush drops two berries and pays. Using the same bush
            // again right after pays nothing, and neither does an age-1 bush.
            assertTrue(picked.contains("[drop] minecraft:sweet_berries x2") && picked.contains("[economy] Steve +"), picked);
            assertFalse(game.text("Steve use 2 64 0").contains("[economy]"));
            assertFalse(game.text("block 3 64 0 sweet_berry_bush[age=1]", "Steve use 3 64 0").contains("[economy]"));
        }
    }

    @Test
    void killsPayTheHunterButNotSpawnerMobsAndPokemonKillsNeedTheOwnersHit() throws Exception {
        try (GameConsole game = join(GameConsole.newGameDir(), HUNTER)) {
            // The zombies become #1 to #4 in order: a plain one, one marked spawner, one beside
            // the spawner block at 40 64 40, and a plain one kept for the Pokémon kill.
            game.run("spawn zombie 3 64 3", "spawn zombie 20 64 20 spawner", "block 40 64 40 spawner", "spawn zombie 42 64 40", "spawn zombie 6 64 6");
            assertTrue(game.text("Steve kill #1").contains("[economy] Steve +"));
            // Neither the spawner-marked zombie nor the one next to a spawner block pays.
            assertFalse(game.text("Steve kill #2").contains("[economy]"));
            assertFalse(game.text("Steve kill #3").contains("[economy]"));
            // The zubat becomes #5 and the new zombie #6.
            game.run("Steve sendout zubat poison,flying", "spawn zombie 7 64 7");
            // A kill by Steve's Pokémon pays nothing until Steve has hit that target himself.
            assertFalse(game.text("#5 kill #4").contains("[economy]"));
            game.run("Steve hit #6");
            assertTrue(game.text("#5 kill #6").contains("[economy] Steve +"));
        }
    }

    @Test
    void aFinishedBrewPaysTheFarmerNearTheStand() throws Exception {
        try (GameConsole game = join(GameConsole.newGameDir(), FARMER)) {
            // Only the first brew is expected to pay the farmer; the stand at 9 64 0 gives
            // nothing.
            assertTrue(game.text("brew 4 64 -3").contains("[economy] Steve +"));
            assertFalse(game.text("brew 9 64 0").contains("[economy]"));
        }
    }

    @Test
    void payoutsMoveTheMarketLevelUpsGiveSkillPointsAndMoneyMultipliersRaisePay() throws Exception {
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = join(dir, MINER)) {
            game.run("block 0 64 0 diamond_ore", "Steve break 0 64 0", "key");
            String board = game.text("screen");
            // After one payout the board shows an entry at x0.98 beside entries at x1.00;
            // resetmarket removes the x0.98.
            assertTrue(board.contains("x0.98") && board.contains("x1.00"), board);
            game.run("/cobblejobs resetmarket");
            assertFalse(game.text("screen").contains("x0.98"));

            // 25 XP from the earlier break, 100 added and 25 from this break make 150, the amount
            // level 1 needs, so Steve reaches level 2 and gains one skill point.
            String levelUp = game.text("/cobblejobs addxp Steve miner 100", "block 0 64 0 diamond_ore", "Steve break 0 64 0");
            assertTrue(levelUp.contains("[chat Steve] §6§l✦ LEVEL UP! §eMiner is now level 2! §7(+1 skill point)"), levelUp);
            assertTrue(levelUp.contains("[sound] minecraft:entity.player.levelup"), levelUp);

            // Adds XP so that more levels give the points spent on the two unlocks made from the
            // Skill Tree screen.
            game.run("/cobblejobs resetmarket", "/cobblejobs addxp Steve miner 2000", "key", "click Skill Tree");
            game.unlock("Prospector");
            // Prospector is unlocked first; only the result of the Efficient Digging unlock is
            // checked.
            assertTrue(game.unlock("Efficient Digging").contains("Skill unlocked"));
            String paid = game.text("block 0 64 0 stone", "Steve break 0 64 0");
            // With both skills, one stone pays 0.11.
            assertTrue(paid.contains("[economy] Steve +0.11 pokegold"), paid);
        }
    }

    @Test
    void minerSkillsDropBonusLootAndSmelt() throws Exception {
        Path dir = GameConsole.newGameDir();
        GameConsole.setEffect(dir, "miner", "bonus_drop", 1.0);
        try (GameConsole game = join(dir, MINER)) {
            game.unlockAll(dir, "Steve", "miner");
            String mined = game.text("block 0 64 0 iron_ore", "Steve break 0 64 0");
            // Split minus one counts exactly two iron-ore drops, one more than a single drop.
            assertEquals(2, mined.split("\\[drop] minecraft:iron_ore x1").length - 1, mined);
            assertTrue(mined.contains("[particles] minecraft:happy_villager x7"), mined);
            // Two iron ingots are also expected, one for each ore dropped.
            assertEquals(2, mined.split("\\[item] minecraft:iron_ingot x1").length - 1, mined);
        }
    }

    @Test
    void farmerSkillsAddCropsBoneMealGoldenCropsAndPlantRows() throws Exception {
        Path dir = GameConsole.newGameDir();
        for (String type : new String[]{"bonus_crop", "compost_master", "giants_yield"}) GameConsole.setEffect(dir, "farmer", type, 1.0);
        try (GameConsole game = join(dir, FARMER)) {
            game.unlockAll(dir, "Steve", "farmer");
            String harvest = game.text("block 0 64 0 wheat[age=7]", "Steve break 0 64 0");
            // bonus_crop at 1.0 doubles the wheat to exactly two drops.
            assertEquals(2, harvest.split("\\[drop] minecraft:wheat x1").length - 1, harvest);
            // compost_master and giants_yield at 1.0 add bone meal and a hay block.
            assertTrue(harvest.contains("[drop] minecraft:bone_meal x1") && harvest.contains("[drop] minecraft:hay_block x1"), harvest);

            // Sneaking and facing east, Steve holds one seed and is given two more, three seeds in
            // all.
            game.run("sneak Steve on", "face Steve east", "hold Steve wheat_seeds 1", "give Steve wheat_seeds 2");
            for (int x = 0; x < 5; x++) game.run("block " + x + " 63 5 farmland");
            String planted = game.text("Steve use 0 63 5");
            // The row stops after three plants at x 0 to 2, matching the three seeds, although
            // farmland runs to x 4.
            for (int x = 0; x < 3; x++) assertTrue(planted.contains("[block] " + x + " 64 5 minecraft:wheat[age=0]"), planted);
            assertFalse(planted.contains("[block] 3 64 5"), planted);
            assertTrue(planted.contains("[sound] minecraft:item.crop.plant"), planted);
        }
    }

    @Test
    void lumberjackSkillsDropPlanksApplesApricornsAndFellTrees() throws Exception {
        Path dir = GameConsole.newGameDir();
        for (String type : new String[]{"splintering", "apple_shaker", "apricorn_forager"}) GameConsole.setEffect(dir, "lumberjack", type, 1.0);
        try (GameConsole game = join(dir, LUMBERJACK)) {
            game.unlockAll(dir, "Steve", "lumberjack");
            String chop = game.text("block 0 64 0 oak_log", "Steve break 0 64 0");
            assertTrue(chop.contains("[drop] minecraft:oak_planks x") && chop.contains("[drop] minecraft:golden_apple x1"), chop);
            // Any apricorn colour is accepted.
            assertTrue(chop.matches("(?s).*\\[drop] cobblemon:[a-z]+_apricorn x1.*"), chop);

            // Builds a four-log trunk at x 5, z 5 from y 64 to 67, a diagonal log at 6 68 6, a
            // separate log at 9 64 9, and a log Steve places on top at 5 68 5.
            for (int y = 64; y < 68; y++) game.run("block 5 " + y + " 5 oak_log");
            game.run("block 6 68 6 oak_log", "block 9 64 9 oak_log", "hold Steve oak_log", "Steve place 5 68 5");
            String felled = game.text("sneak Steve on", "Steve break 5 64 5");
            // Breaking the base while sneaking fells every connected log, including the diagonal
            // one and the placed one, while the distant log at 9 64 9 stays.
            for (String log : new String[]{"5 65 5", "5 66 5", "5 67 5", "6 68 6", "5 68 5"}) assertTrue(felled.contains("[block] " + log + " minecraft:air"), felled);
            assertFalse(felled.contains("[block] 9 64 9"), felled);
            // The placed log felled with the tree leaves no record: a natural log there pays.
            assertTrue(game.text("sneak Steve off", "block 5 68 5 oak_log", "Steve break 5 68 5").contains("[economy] Steve +"));
        }
    }

    @Test
    void hunterSkillsDropTrophiesAndVitamins() throws Exception {
        Path dir = GameConsole.newGameDir();
        GameConsole.setEffect(dir, "hunter", "vitamin_drop", 1.0);
        try (GameConsole game = join(dir, HUNTER)) {
            game.unlockAll(dir, "Steve", "hunter");
            // vitamin_drop at 1.0 gives protein on the first zombie kill.
            assertTrue(game.text("spawn zombie 3 64 3", "Steve kill #1").contains("[drop] cobblemon:protein x1"));
            StringBuilder kills = new StringBuilder();
            // Each spawn adds one entity, so the warden spawned in round i is #i, from #2 to #61,
            // 60 kills in all.
            for (int i = 2; i < 62; i++) kills.append(game.text("spawn warden 3 64 3", "Steve kill #" + i));
            // The trophy is a chance drop, expected at least once in 60 kills.
            assertTrue(kills.toString().contains("[drop] cobblemon:rare_candy x1"), "no trophy in 60 warden kills");
            assertTrue(kills.toString().contains("[drop] cobblemon:hp_up x1"));
        }
    }
}
