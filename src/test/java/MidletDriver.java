/*
 * Helpers shared by the UI tests: they boot the MIDlet, then reach its display, game canvas and
 * game state through static lookups. Keys go in through DisplayAccess, and each press waits on
 * callSerially so that later checks see the handled key. waitFor polls any condition every 20 ms
 * up to the time-out. choose and loadLevel build on press to pick menu labels and to jump straight
 * to a level.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real Spy008 headless in MicroEmulator inside the test JVM and drives it by key codes.
 */
class MidletDriver {
    /**
     * Negative key codes that the tests feed to the display for the arrows, fire and the two soft
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final long TIMEOUT_MS = 30000;

    /** Starts Spy008 as the host does and waits for its main menu. */
    static Spy008 start() {
        // The system class loader option makes the MIDlet use the same classes as the tests, which
        // the casts in midlet() and screen() depend on.
        Headless.main(new String[] { "--appclassloader", "system", "Spy008" });
        waitFor("Spy008 starts", () -> midlet() != null);
        waitFor("the main menu shows", () -> current() != null && current() == midlet().mainMenu);
        return midlet();
    }

    static Spy008 midlet() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Returns null once the MIDlet has ended, which the exit checks wait for.
        return access != null && access.midlet instanceof Spy008 ? (Spy008) access.midlet : null;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return midlet().display.getCurrent();
    }

    static GameScreen screen() {
        return (GameScreen) midlet().gameScreen;
    }

    static SpyGame game() {
        // saveData is the SpyGame instance, so game state and persistence are one object.
        return (SpyGame) midlet().saveData;
    }

    /** The labels of the screen on top of the game, or null when none is open. */
    static String topText() {
        MenuScreen top = screen().getTopScreen();
        return top == null ? null : text(top);
    }

    /** Starts a game from the main menu and closes the story screen. */
    static void startGame() {
        choose(midlet().mainMenu, "开始");
        waitFor("the story shows", () -> screen().getTopScreen() == screen().storyScreen);
        press(SOFT_RIGHT);
        waitFor("the story closes", () -> !screen().hasOpenScreens());
    }

    /** Stores level n in record 2 and loads it with the game menu's 读取关卡. */
    static void loadLevel(int n) {
        if (current() != screen()) {
            startGame();
        }
        waitFor("no level is pending", () -> !game().levelPending);
        // Kept so that the wait can spot a new TileMap, since level may already equal n.
        final TileMap before = game().levelData;
        game().level = n;
        // Writing record 2 directly lets 读取关卡 load level n without playing through to it.
        game().writeRecord(2);
        press(SOFT_LEFT);
        waitFor("the game menu opens", () -> screen().getTopScreen() == screen().menuScreen);
        choose(screen().menuScreen, "读取关卡");
        waitFor("level " + n + " runs", () -> game().levelData != before && game().running && !screen().hasOpenScreens());
    }

    /** Walks 008 one cell, or into what stops it, and waits until it stands still. */
    static void step(int keyCode) {
        press(keyCode);
        waitFor("008 stands still", () -> game().player.path == null && game().player.stepCount == 0);
    }

    static GridPoint playerCell() {
        return game().player.getTile();
    }

    /** Presses and releases a key, and waits until the display has handled both or the MIDlet ended. */
    static void press(int keyCode) {
        final Spy008 app = midlet();
        // Taken once: a key that ends the MIDlet clears the display access before the release.
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        final boolean[] handled = new boolean[1];
        // callSerially runs after the events already queued, so the flag is set only once both key
        // events have been handled.
        app.display.callSerially(() -> handled[0] = true);
        // The second test ends the wait when the key closed the MIDlet and the callback will never
        // run.
        waitFor("the key is handled", () -> handled[0] || midlet() != app);
    }

    /** Polls until the condition holds, failing after a generous time-out. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The labels a menu or text screen holds, one per line. */
    static String text(MenuScreen screen) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < screen.items.items.size(); i++) {
            MenuItem item = (MenuItem) screen.items.items.elementAt(i);
            text.append(item.labels[item.selectedIndex]).append('\n');
        }
        return text.toString();
    }

    static String selected(MenuScreen screen) {
        return screen.items.getSelected().labels[0];
    }

    /** Moves the menu's selection to the label with the arrow keys, then presses fire. */
    static void choose(final MenuScreen menu, String label) {
        // Counts the lines before the label's own line. For 读盘 in "主菜单\n开始\n读盘\n…", the prefix
        // "主菜单\n开始\n" splits into 2 parts, giving index 2, with the title at index 0.
        int target = text(menu).substring(0, text(menu).indexOf(label + "\n")).split("\n").length;
        while (menu.items.selectedIndex != target) {
            final int from = menu.items.selectedIndex;
            press(from < target ? DOWN : UP);
            // Each move is awaited so that the next press is chosen from the updated index.
            waitFor("the selection moves from " + from, () -> menu.items.selectedIndex != from);
        }
        press(FIRE);
    }
}
