/*
 * Drives the main menu of one shared MIDlet with key presses. It checks the entries and the
 * soft-key labels, arrow movement with its stop at the top, and the 帮助, 关于 and 英雄榜 screens, which
 * are reached through openAndReturn.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuJobsTest extends MidletDriver {
    static Spy008 app;

    @BeforeClass
    public static void startMidlet() {
        app = start();
    }

    /** Opens a main menu entry, checks what it shows, and goes back with 返回. */
    static String openAndReturn(String label, final WrappedText screen) {
        // The wait is needed because the previous test may still be leaving another screen.
        waitFor("the main menu shows", () -> current() == app.mainMenu);
        choose(app.mainMenu, label);
        waitFor(label + " shows", () -> current() == screen);
        String shown = text(screen);
        // The test relies on the second command being 返回 and on SOFT_RIGHT triggering it.
        assertEquals("返回", screen.commands[1].getLabel());
        press(SOFT_RIGHT);
        waitFor("返回 goes back to the main menu", () -> current() == app.mainMenu);
        return shown;
    }

    @Test
    public void startShowsSplashThenMainMenu() {
        assertEquals("主菜单\n开始\n读盘\n英雄榜\n帮助\n关于\n退出\n", text(app.mainMenu));
        assertEquals("选择", app.mainMenu.commands[0].getLabel());
        assertEquals("退出", app.mainMenu.commands[1].getLabel());
    }

    @Test
    public void arrowsMoveTheSelectionAndSelectRunsIt() {
        waitFor("the main menu shows", () -> current() == app.mainMenu);
        // Seven presses overshoot the six entries, so the selection has to stop at 开始 rather than
        // wrap around.
        for (int i = 0; i < 7; i++) {
            press(UP);
        }
        waitFor("up stops at the first entry", () -> "开始".equals(selected(app.mainMenu)));
        press(DOWN);
        waitFor("down selects 读盘", () -> "读盘".equals(selected(app.mainMenu)));
        press(DOWN);
        // From 读盘, two downs reach 帮助 and one up comes back to 英雄榜.
        press(DOWN);
        press(UP);
        waitFor("up selects 英雄榜", () -> "英雄榜".equals(selected(app.mainMenu)));
        press(SOFT_LEFT);
        waitFor("选择 opens the ranking", () -> current() == app.rankingScreen);
        press(SOFT_RIGHT);
        waitFor("返回 goes back", () -> current() == app.mainMenu);
    }

    @Test
    public void helpWrapsItsFourLinesToTheScreen() {
        String shown = openAndReturn("帮助", app.helpScreen);
        assertTrue(shown.startsWith("帮助\n1. 神偷008"));
        assertTrue(shown.replace("\n", "").endsWith("4. 游戏可以存盘，读盘后游戏会从保存的关口处重新开始"));
        for (String line : shown.split("\n")) {
            // Every wrapped line must fit inside the selection box.
            assertTrue(line, GameCanvas.font.stringWidth(line) <= app.helpScreen.selectionBox.width);
        }
        // More than five lines, counting the title and the four items, shows that at least one
        // item was wrapped.
        assertTrue(shown.split("\n").length > 5);
    }

    @Test
    public void aboutShowsCopyrightAndService() {
        assertEquals("关于\n版权\n示例软件 SampleSoft\n \n客服信息\n电话：000-00000000\n邮箱：support@mail.example\n",
                openAndReturn("关于", app.aboutScreen));
    }

    @Test
    public void rankingShowsLevelsAndTheBestLevelFromRecordOne() {
        // A fresh start reports level 1 as the best.
        assertEquals("英雄榜\n总共有12关\n你的最高历史纪录为第1关\n", openAndReturn("英雄榜", app.rankingScreen));
        // A best level stored in record 1 is what the next start reads.
        app.saveData.bestLevel = 5;
        app.saveData.writeRecord(PersistentRecord.RECORD_BEST);
        app.saveData.bestLevel = 0;
        // Clearing the field and then calling initialize shows that the value is read back from
        // the record and not kept in memory.
        app.saveData.initialize();
        assertTrue(openAndReturn("英雄榜", app.rankingScreen).contains("你的最高历史纪录为第5关"));
    }
}
