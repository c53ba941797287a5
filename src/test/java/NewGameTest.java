/*
 * Starts a new game from the main menu, checks the level-one state and its story screen, then
 * closes the story and moves the player one step.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest extends MidletDriver {
    @Test
    public void newGameLoadsLevelOneAndShowsTheStory() {
        choose(start().mainMenu, "开始");
        waitFor("the story shows", () -> current() == screen() && screen().getTopScreen() == screen().storyScreen);
        assertTrue(topText().startsWith("剧情简介\n神偷008在海滨度假。"));
        assertEquals(1, game().level);
        assertEquals(14, game().levelData.rows);
        assertEquals(11, game().levelData.columns);
        assertEquals(1, game().levelData.counts[0]);
        assertEquals(4, playerCell().column);
        assertEquals(11, playerCell().row);
        press(SOFT_RIGHT);
        waitFor("返回 closes the story", () -> !screen().hasOpenScreens());
        step(UP);
        // UP lowers the player's row index by one, here from 11 to 10.
        assertEquals(10, playerCell().row);
    }
}
