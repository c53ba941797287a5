/*
 * Goes through the in-game menu of a freshly started MIDlet in one session. It checks the menu's
 * labels, then picks 继续, 状态, 重玩 and 退出 in turn through the menu helper, which also asserts that
 * the menu is on top and that the game is inactive.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameMenuTest extends MidletDriver {
    /** Opens the game menu and picks an entry. */
    static void menu(String label) {
        press(SOFT_LEFT);
        assertTrue(screen().getTopScreen() == screen().menuScreen && !screen().isGameActive());
        choose(screen().menuScreen, label);
    }

    @Test
    public void gameMenuContinuesShowsStatusRestartsAndExits() {
        start();
        startGame();
        assertEquals("菜单\n继续\n主菜单\n重玩\n保存关卡\n读取关卡\n状态\n退出\n", text(screen().menuScreen));
        menu("继续");
        waitFor("继续 closes the menu", () -> screen().isGameActive());
        assertNull(topText());

        menu("状态");
        waitFor("the status shows", () -> screen().getTopScreen() == screen().statusScreen);
        // After 开始 the game is on level 1 of 12, and the status text reports both numbers.
        assertEquals("状态\n总共有12关\n当前为第1关\n", topText());
        press(SOFT_RIGHT);
        waitFor("返回 closes the status", () -> screen().isGameActive());

        step(UP);
        menu("重玩");
        waitFor("重玩 puts 008 back at its start", () -> playerCell().row == 11);
        assertNull("the story shows only once", topText());

        menu("退出");
        waitFor("the MIDlet ends", () -> midlet() == null);
    }
}
