/*
 * Plays real levels through MidletDriver key presses, with one MIDlet shared by the whole class.
 * Each test jumps to a level with loadLevel, which stores the number in record 2 and picks 读取关卡.
 * It then walks 008 with step and waits for the game's own timing with waitFor. The asserts read
 * live SpyGame fields such as player, the levelData grids, level and running rather than pixels,
 * so they depend on the shipped level maps.
 */
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameJobsTest extends MidletDriver {
    @BeforeClass
    public static void startMidlet() {
        // start runs only once, so each test begins wherever the previous one left off; loadLevel
        // starts a game only when the game screen is not already showing.
        start();
    }

    @Test
    public void walkingStopsAtWallsPushesAndTheViewFollows() {
        loadLevel(7);
        step(LEFT);
        assertTrue(game().player.typeIndex == 17 || game().player.typeIndex == 21);
        step(LEFT);
        assertEquals(1, playerCell().column);
        for (int i = 0; i < 6; i++) {
            step(RIGHT);
        }
        assertEquals(7, playerCell().column);
        assertTrue(game().player.typeIndex == 16 || game().player.typeIndex == 20);
        // A positive map origin shows that the view has scrolled to follow 008.
        assertTrue(game().levelData.origin.column > 0);

        loadLevel(2);
        // Entity 0 of level 2 is the nuke that the next step pushes.
        Mover nuke = (Mover) game().levelData.entities.elementAt(0);
        step(RIGHT);
        assertEquals(4, nuke.getTile().column);
        // The fall happens on the game loop after step returns, so the row is polled rather than
        // read once.
        waitFor("the unsupported nuke falls", () -> nuke.getTile().row == 11);
    }

    @Test
    public void theLastNukeOnASafeClearsTheLevel() {
        loadLevel(8);
        step(LEFT);
        // counts[0] drops by one when a nuke on a safe is used up, while the level stays at 8.
        waitFor("the first nuke is used up", () -> game().levelData.counts[0] == 1);
        assertEquals(8, game().level);
        step(RIGHT);
        step(RIGHT);
        waitFor("顺利过关 shows", () -> "\n \n顺利过关\n \n".equals(topText()));
        press(SOFT_LEFT);
        // After a cleared level, 重玩 from the game menu lands on level 9, not 8.
        choose(screen().menuScreen, "重玩");
        waitFor("level 9 loads", () -> game().level == 9 && !game().levelPending && playerCell().row == 10 && !screen().hasOpenScreens());
    }

    @Test
    public void theKeyOpensTheFirstDoorAndItsLoadTheSecond() {
        loadLevel(3);
        step(RIGHT);
        assertEquals(1, game().player.load);
        // -1 means the cell now holds no sprite: the key was taken into player.load, and the next
        // cell still holds sprite 2.
        assertEquals(-1, game().levelData.spriteIndex[11][3]);
        assertEquals(2, game().levelData.spriteIndex[11][4]);
        step(RIGHT);
        step(RIGHT);
        assertEquals(4, playerCell().column);
        // Passing the door used up the load and emptied that door's cell.
        assertEquals(0, game().player.load);
        assertEquals(-1, game().levelData.spriteIndex[11][4]);
    }

    @Test
    public void aBombThatLandsBlowsUpItsNeighbours() {
        loadLevel(4);
        final Mover bomb = (Mover) game().levelData.entities.elementAt(0);
        step(RIGHT);
        // The bomb is matched by identity in entities, because its removal is what marks the
        // blast.
        waitFor("the bomb goes off", () -> !game().levelData.entities.contains(bomb));
        assertEquals(-1, game().levelData.spriteIndex[11][5]);
        assertEquals(1, game().player.state);
        // No key is pressed after this: the freed nuke settles and the level moves to 5 on its
        // own.
        waitFor("the freed nuke drops onto the safe", () -> game().level == 5);
    }

    @Test
    public void enemiesWalkAndMeetingOneKills008() {
        loadLevel(5);
        final Mover robot = (Mover) game().levelData.entities.elementAt(0);
        final int start = robot.position.column;
        // Comparing against the recorded start column shows that the robot moves without any key
        // being pressed.
        waitFor("the robot walks", () -> robot.position.column != start);
        assertEquals("no life is lost before 008 dies", game().startLives, game().lives);
        for (int i = 0; i < 4; i++) {
            step(LEFT);
        }
        step(UP);
        // A bare press with no wait lets the gate move start; the waitFor below then confirms that
        // 008 reached row 9 and stopped.
        press(UP);
        waitFor("008 takes the gate", () -> playerCell().row == 9 && game().player.stepCount == 0);
        press(UP);
        waitFor("the explosion plays", () -> game().player.typeIndex == 12 || game().player.typeIndex == 13);
        waitFor("游戏结束 shows", () -> "\n \n游戏结束\n \n".equals(topText()));
        // running is false once the game is over.
        assertFalse(game().running);
    }

    @Test
    public void clearingLevelTwelveShowsAllCleared() {
        loadLevel(12);
        step(RIGHT);
        waitFor("全部通关 shows", () -> "\n \n全部通关\n \n".equals(topText()));
        // Clearing the last level raises bestLevel to 12 and sets allCleared.
        assertEquals(12, game().bestLevel);
        assertTrue(game().allCleared);
    }

    @Test
    public void saveAndLoadRestartAtTheStoredLevel() {
        loadLevel(8);
        press(SOFT_LEFT);
        choose(screen().menuScreen, "保存关卡");
        waitFor("the menu closes", () -> !screen().hasOpenScreens());
        step(LEFT);
        step(RIGHT);
        step(RIGHT);
        // The level was saved at 8 and then cleared, so reading record 2 must take the game back
        // from 9.
        waitFor("level 9 loads", () -> game().level == 9 && !game().levelPending);
        press(SOFT_LEFT);
        choose(screen().menuScreen, "读取关卡");
        // counts[0] back at 2 shows that the map was rebuilt, not just the level number changed.
        waitFor("level 8 restarts", () -> game().level == 8 && game().levelData.counts[0] == 2);
        // This step uses up a nuke, so after 读盘 both the full count and column 3 must come from
        // the reloaded map.
        step(LEFT);
        press(SOFT_LEFT);
        choose(screen().menuScreen, "主菜单");
        waitFor("the main menu shows", () -> current() == midlet().mainMenu);
        choose(midlet().mainMenu, "读盘");
        waitFor("读盘 restarts level 8", () -> current() == screen() && game().levelData.counts[0] == 2);
        assertEquals(3, playerCell().column);
    }

    @Test
    public void pauseStopsTheGameAndResumeRestartsIt() throws Exception {
        loadLevel(5);
        final Mover robot = (Mover) game().levelData.entities.elementAt(0);
        press(SOFT_RIGHT);
        assertEquals("\n \n暂停\n \n", topText());
        assertFalse(screen().isGameActive());
        // The short sleep lets any step in progress finish before the column is sampled.
        GameCanvas.sleepMillis(300);
        final int x = robot.position.column;
        GameCanvas.sleepMillis(1000);
        assertEquals(x, robot.position.column);
        press(SOFT_RIGHT);
        // A second SOFT_RIGHT closes the pause screen, leaving nothing on top of the game.
        assertNull(topText());
        waitFor("the robot walks again", () -> robot.position.column != x);

        // pauseApp from the emulator must also freeze the robot, apart from the pause screen, and
        // startApp must set it moving again.
        MIDletBridge.getMIDletAccess().pauseApp();
        GameCanvas.sleepMillis(300);
        final int paused = robot.position.column;
        GameCanvas.sleepMillis(1000);
        assertEquals(paused, robot.position.column);
        MIDletBridge.getMIDletAccess().startApp();
        waitFor("the robot walks after startApp", () -> robot.position.column != paused);
    }

    @Test
    public void theMainMenuDuringAGameResumesIt() {
        loadLevel(1);
        step(UP);
        press(SOFT_LEFT);
        choose(screen().menuScreen, "主菜单");
        waitFor("the main menu shows", () -> current() == midlet().mainMenu);
        // While a game runs, the main menu gains 继续 as its first entry and preselects it.
        assertEquals("主菜单\n继续\n开始\n读盘\n英雄榜\n帮助\n关于\n退出\n", text(midlet().mainMenu));
        assertEquals("继续", selected(midlet().mainMenu));
        choose(midlet().mainMenu, "继续");
        waitFor("the game shows", () -> current() == screen() && screen().isGameActive());
        step(DOWN);
        // The earlier UP and this DOWN bring 008 back to row 11, so its position survived the trip
        // through the main menu.
        assertEquals(11, playerCell().row);
    }
}
