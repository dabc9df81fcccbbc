/*
 * Plays the mod through GameConsole, sending console lines to a separate game process and
 * asserting on what they print: admin commands and who may use them, joining and switching jobs on
 * the board under the switch cooldown, and unlocking skill tree nodes that survive a restart. Each
 * test starts from a fresh directory made by newGameDir. The second and third tests run two
 * sessions on one directory, so the files saved in the first session are what the second one
 * reads.
 */
package com.ralreren.cobblejobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The admin commands, the job board and the skill tree, played through the stand-in console. */
class JobBoardTest {

    @Test
    void adminCommandsWorkForTheAdminOnlyAndResyncPlayers() throws Exception {
        try (GameConsole game = new GameConsole(GameConsole.newGameDir())) {
            // Steve joins as op and Alex as a plain player, so a later Alex line can show that the
            // command is withheld from non-ops.
            game.run("join Steve op", "join Alex");
            // 400 XP takes Alex from level 1 past 150 and then 176 XP to level 3 with 74 left
            // over, which is why the feedback reports 2 levels.
            String addxp = game.text("/cobblejobs addxp Alex miner 400");
            assertTrue(addxp.contains("[feedback] Added 400 XP to Alex for the 'miner' job. They gained 2 level(s)."), addxp);
            // The target player is told in chat as well, not only the sender of the command.
            assertTrue(addxp.contains("[chat Alex] §aAn admin granted you 400 XP for your miner job!"), addxp);
            // The resync opens no screen unasked: it refreshes an open board and leaves a skill tree open.
            assertFalse(game.text("/cobblejobs reload").contains("[screen]"));
            // Opening the board here is what makes the next reload print a screen line, because
            // the board is refreshed rather than opened.
            game.run("key");
            assertTrue(game.text("/cobblejobs reload").contains("[screen] com.ralreren.cobblejobs.ui.JobsScreen"));
            game.run("click View Tree");
            String reset = game.text("Steve /cobblejobs resetmarket");
            assertTrue(reset.contains("[feedback] §aMarket reset! All job multipliers restored to §e1.00x§a.") && !reset.contains("[screen]"), reset);
            // For Alex, who is not op, the command does not parse at all rather than being
            // refused.
            assertTrue(game.text("Alex /cobblejobs reload").contains("[error] Unknown or incomplete command"));
            assertTrue(game.text("/cobblejobs addxp Nobody miner 4").contains("[error] No player was found"));
            // The XP amount must be at least 1, so zero is rejected when the arguments are parsed,
            // before any XP is added.
            assertTrue(game.text("/cobblejobs addxp Alex miner 0").contains("[error] Integer must not be less than 1, found 0"));
        }
    }

    @Test
    void boardJoinsAtOnceThenConfirmsSwitchesWithTheCooldown() throws Exception {
        // One directory is kept for both sessions so the cooldown file written between them is
        // read on the second start.
        Path dir = GameConsole.newGameDir();
        try (GameConsole game = new GameConsole(dir)) {
            game.run("join Steve", "key");
            String board = game.text("screen");
            assertTrue(board.contains("§2Job Switch: Ready") && board.contains("No job selected"), board);
            assertTrue(board.contains(" Angler") && board.contains(" Miner") && board.contains(" x1.00"), board);
            // Select 7 is Miner, the seventh job by id; with no job held the pick joins at once,
            // with no confirm screen.
            assertTrue(game.text("click Select 7").contains("[chat Steve] §aSuccessfully joined the Miner job!"));

            game.run("key");
            // Joining starts a three-hour cooldown, shown as 02:59 once a few seconds have passed.
            assertTrue(game.text("screen").contains("§cCooldown: 02:59:"));
            // While a job is held, picking another opens the confirm screen instead of joining.
            assertTrue(game.text("click Select 1").contains("ConfirmJobSwitchScreen"));
            assertTrue(game.text("screen").contains("Are you sure you want to leave §6§lMiner§r§0 to join §2§lAngler"));
            assertTrue(game.text("click Cancel").contains("[screen] com.ralreren.cobblejobs.ui.JobsScreen"));
            game.run("click Select 1");
            // Confirming still goes through the server's cooldown check, which refuses the switch
            // and reports the time left in hours and minutes.
            assertTrue(game.text("click Confirm").contains("[chat Steve] §cYou must wait 2h 59m before switching jobs."));
        }
        // Four hours later the switch goes through, and the board shows the new cooldown.
        String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()).toString();
        // Written after the first game has exited, the entry dates the last switch four hours
        // back, past the three-hour cooldown.
        Files.writeString(dir.resolve("config/cobblejobs/job_cooldowns.json"),
                "{\"" + uuid + "\": " + (System.currentTimeMillis() - 4 * 3600_000L) + "}");
        try (GameConsole game = new GameConsole(dir)) {
            game.run("join Steve", "key");
            assertTrue(game.text("screen").contains("§2Job Switch: Ready"));
            game.run("click Select 1");
            assertTrue(game.text("click Confirm").contains("[chat Steve] §aSuccessfully joined the Angler job!"));
            game.run("key");
            String board = game.text("screen");
            // The accepted switch starts a fresh three-hour cooldown.
            assertTrue(board.contains("Current: Angler") && board.contains("§cCooldown: 02:59:"), board);
        }
    }

    @Test
    void skillTreeUnlocksAffordableNodesAndKeepsThemAfterARestart() throws Exception {
        Path dir = GameConsole.newGameDir();
        // A second node in Prospector's column and tier.
        JsonObject miner = GameConsole.jobFile(dir, "miner");
        miner.getAsJsonObject("skill_tree").add("second_wind", JsonParser.parseString(
                "{\"display_name\": \"Second Wind\", \"cost\": 1, \"required_level\": 1, \"effect\": {\"type\": \"bonus_drop\", \"value\": 0.01}}"));
        // The file is rewritten before the game starts, so the added node is loaded along with the
        // shipped ones.
        Files.writeString(dir.resolve("config/cobblejobs/jobs/miner.json"), miner.toString());
        try (GameConsole game = new GameConsole(dir)) {
            // 1000 XP passes the 150, 176, 206 and 241 XP needed for levels 2 to 5, 773 in all,
            // leaving Steve at level 5 with one skill point per level gained, hence SP 4 below.
            game.run("join Steve", "key", "click Select 7", "/cobblejobs addxp Steve miner 1000", "key");
            assertTrue(game.text("click Skill Tree").contains("[screen] com.ralreren.cobblejobs.ui.SkillTreeScreen"));
            String tree = game.text("screen");
            assertTrue(tree.contains("Skill Tree: Miner") && tree.contains("Level: 5  |  SP: 4"), tree);
            assertTrue(tree.contains("Deep below, the veins run rich."), tree);
            // The tree also lists nodes far above the player's level, such as one needing level
            // 35.
            assertTrue(tree.contains("Lv.35"), tree);

            // Prospector costs one point, and the reply both confirms the unlock and reopens the
            // tree, which then shows SP 3.
            String unlocked = game.unlock("Prospector");
            assertTrue(unlocked.contains("[chat Steve] §a§l✓ Skill unlocked!") && unlocked.contains("SkillTreeScreen"), unlocked);
            assertTrue(game.text("screen").contains("Level: 5  |  SP: 3"));
            // Deep Veins needs level 15: clicking it sends nothing.
            assertFalse(game.unlock("Deep Veins").contains("[chat"));
            assertTrue(game.text("click Back").contains("[screen] com.ralreren.cobblejobs.ui.JobsScreen"));
        }
        // A new game on the same directory checks that the job, level, skill points, unlocks and
        // cooldown were all saved.
        try (GameConsole game = new GameConsole(dir)) {
            game.run("join Steve", "key");
            String board = game.text("screen");
            assertTrue(board.contains("Current: Miner") && board.contains("§0Lv.5") && board.contains("§53 SP")
                    && board.contains("§cCooldown: 02:59:"), board);
            game.run("click Skill Tree");
            // Clicking a node that is already unlocked shows it as unlocked instead of spending a
            // point; the click and the screen dump run in one batch.
            int[] node = game.node("Prospector");
            assertTrue(game.text("mouse " + node[0] + " " + node[1], "screen").contains("✔ Unlocked"));
            // Second Wind, with cost 1 and required level 1, is still affordable from the 3 saved
            // points.
            assertTrue(game.unlock("Second Wind").contains("Skill unlocked"));
        }
    }
}
