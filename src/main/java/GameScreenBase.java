/*
 * Keeps a stack of overlay screens (the game menu, status, pause, story and ad-hoc text) over the
 * game canvas, draws them bottom to top, and sends keys to the top one. pushScreen and popScreen
 * change the stack and repaint at once. Opening the menu or the pause screen locks input, so
 * isGameActive stays false until onScreenClosed or handleAction unlocks it. onScreenClosed turns a
 * committed menu choice into handleAction, which restarts, saves, loads, shows status or exits
 * through the shared app and its saveData. Subclasses supply showStatusScreen and may replace
 * createMainMenu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏屏幕。
 */
abstract class GameScreenBase extends GameCanvas {

    /**
     * 游戏菜单动作。
     */
    static final int MENU_CONTINUE = 0;
    /**
     * Each id is paired with its label by position in the two parallel arrays in createMainMenu,
     * and handleAction switches on that id.
     */
    static final int MENU_MAIN = 1;
    static final int MENU_RESTART = 2;
    static final int MENU_SAVE = 3;
    static final int MENU_LOAD = 4;
    static final int MENU_STATUS = 5;
    static final int MENU_EXIT = 6;

    /**
     * 暂停.
     */
    public static boolean paused = false;

    /**
     * 屏幕。
     */
    protected OptionMenu menuScreen;
    /**
     * The constructor gives this screen only its title and the back command.
     */
    protected WrappedText statusScreen;
    protected WrappedText pauseScreen;
    protected WrappedText storyScreen;

    /**
     * Set while the game menu or the pause screen is open; isGameActive reads it together with
     * saveData.running.
     */
    protected boolean inputLocked;
    /**
     * Holds MenuScreen entries with the last element on top; paint walks it from index 0, and
     * keyPressed sends keys to the last entry.
     */
    protected Vector screenStack;

    /**
     * Reads command fields through the static app, so GameCanvas.init and createCommands must have
     * run first.
     */
    public GameScreenBase() {
        this.inputLocked = false;
        this.screenStack = new Vector();

        // 实例各个画面...
        this.menuScreen = this.createMainMenu();
        // createMainMenu is called from this constructor, so an override runs before the
        // subclass's own field initializers.
        this.menuScreen.addCommand(app.selectCommand);
        this.menuScreen.addCommand(app.backCommand);

        this.statusScreen = new WrappedText("状态", this);
        this.statusScreen.addCommand(app.backCommand);

        this.pauseScreen = new WrappedText("", this);
        this.pauseScreen.addCommand(app.resumeCommand);
        // Cleared after construction, so the one-word pause text never scrolls.
        this.pauseScreen.scrollable = false;
        this.pauseScreen.addText("暂停");

        this.storyScreen = new WrappedText("剧情简介", this);
        this.storyScreen.addCommand(app.backCommand);
        this.storyScreen.layout(MenuScreen.ALIGN_CENTER);
        this.storyScreen.addText(app.getTitle());
    }

    /**
     * 取消暂停游戏逻辑。
     */
    public void unpauseGame() {
        // The flag is static, so it is shared by every GameScreenBase instance.
        GameScreenBase.paused = false;
    }

    /**
     * 暂停游戏逻辑。
     */
    public void pauseGame() {
        GameScreenBase.paused = true;
    }

    /*
     * 开始游戏
     */
    public void startGame() {
        // Both steps are needed for isGameActive to return true.
        app.saveData.running = true;
        this.inputLocked = false;
    }

    /*
     * 重新开始游戏.
     */
    public void continueGame() {
      // MENU_RESTART and MENU_LOAD both reach the game through this call, so an override here
      // changes both.
      this.startGame();
    }

    /*
     * 结束游戏
     */
    public void stopGame() {
      app.saveData.running = false;
      // Dropping every overlay here leaves nothing drawn over the game.
      this.screenStack.removeAllElements();
    }

    /**
     * 禁用输入动作，直到解锁输入为止。
     */
    public void lockInput() {
        this.inputLocked = true;
    }

    /**
     * 重启输入动作。
     */
    public void unlockInput() {
        this.inputLocked = false;
    }

    /**
     * 游戏进行中且输入未锁定时为真。
     */
    public boolean isGameActive() {
        // False while a locking screen is open, even though the game itself is still running.
        return app.saveData.running && !this.inputLocked;
    }

    /**
     * 添加文本屏显。
     */
    public WrappedText addTextScreen(String text) {
        // The screen is pushed without commands and input is not locked, so action keys still
        // reach the canvas commands while the text shows.
        WrappedText screen = new WrappedText("", this);
        screen.addText(text);
        this.pushScreen(screen, false);
        return screen;
    }

    /**
     * 判断是否有打开的屏幕.
     */
    public boolean hasOpenScreens() {
        return !this.screenStack.isEmpty();
    }

    /**
     * hasCommands decides whether this screen also receives soft keys and fire; without it, those
     * keys go to the canvas commands. The repaint completes before return.
     */
    public void pushScreen(MenuScreen screen, boolean hasCommands) {
        // The flag is stored on the screen object itself, so pushing the same screen again
        // overwrites the earlier value.
        screen.hasCommands = hasCommands;
        // Pushing a screen that is already on the stack adds a second entry, and popScreen then
        // removes only the lower one.
        this.screenStack.addElement(screen);
        this.repaintNow();
    }

    public void popScreen(MenuScreen screen) {
        // Removes the first matching entry wherever it sits in the stack, not only the top.
        this.screenStack.removeElement(screen);
        this.repaintNow();
    }

    /**
     * 获取此屏幕堆栈的顶部。
     */
    public MenuScreen getTopScreen() {
        // Returns null on an empty stack, and keyPressed uses that to send the key to the canvas.
        if (this.hasOpenScreens()) {
            return (MenuScreen)this.screenStack.lastElement();
        }
        return null;
    }

    /**
     * 格式化第 XX 级。
     */
    public static String formatLevel(int level) {
        // For example, formatLevel(3) gives "3关".
        return String.valueOf(level) + "关";
    }

    /**
     * 创建主菜单。
     */
    protected OptionMenu createMainMenu() {
        // The seven labels and the seven MENU_* ids are in the same order; handleAction reads the
        // id back through items.getSelectedId.
        OptionMenu menu = new OptionMenu("菜单", this);
        menu.setOptions(
		    new String[]
		     {"继续", "主菜单", "重玩", "保存关卡", "读取关卡",
		        "状态", "退出"},
		    new int[] { GameScreenBase.MENU_CONTINUE, GameScreenBase.MENU_MAIN,
        		GameScreenBase.MENU_RESTART, GameScreenBase.MENU_SAVE, 
        		GameScreenBase.MENU_LOAD, GameScreenBase.MENU_STATUS, GameScreenBase.MENU_EXIT});
        return menu;
    }

    /**
     * 打开主菜单。
     */
    public void openMainMenu() {
        // Input is locked first, so the game ignores moves from the moment the menu is drawn.
        this.lockInput();
        this.pushScreen(this.menuScreen, true);
    }

    /**
     * 打开暂停屏幕。
     */
    public void openPauseScreen() {
        this.lockInput();
        this.pushScreen(this.pauseScreen, true);
    }

    /**
     * 处理指定游戏动作。
     */
    protected void handleAction(int action) {
        switch (action) {
        case GameScreenBase.MENU_MAIN:
            // Input stays locked while the main menu is shown; ACTION_RESUME unlocks it.
            this.lockInput();
            app.showMenu();
            break;
        case GameScreenBase.MENU_RESTART:
            // Restarting goes through continueGame, which also unlocks input.
            this.continueGame();
            break;
        case GameScreenBase.MENU_SAVE:
            // Saving and loading both use record 2.
            app.saveData.writeRecord(PersistentRecord.RECORD_LEVEL);
            // After saving, the game carries on from the same level and input is let through
            // again.
            this.unlockInput();
            break;
        case GameScreenBase.MENU_LOAD:
            // The level is read from record 2 before continueGame, so the restart uses the loaded
            // value.
            app.saveData.readRecord(PersistentRecord.RECORD_LEVEL);
            this.continueGame();
            break;
        case GameScreenBase.MENU_STATUS:
            // Input is not unlocked here, so the game stays inactive while the status screen is
            // open.
            this.showStatusScreen();
            break;
        case GameScreenBase.MENU_EXIT:
          // Exit goes through the app's own command handler with exitCommand, as if that command
          // had been chosen on this canvas.
          app.commandAction(app.exitCommand, this);
          break;
        // MENU_CONTINUE also lands here and only unlocks input.
        default:
          this.unlockInput();
          break;
        }
    }

    /**
     * 游戏屏幕关闭。
     */
    public void onScreenClosed(MenuScreen screen, boolean commit) {
        // handleAction runs while the menu is still on the stack. A screen it pushes survives,
        // because popScreen then removes the menu by identity, not the top entry.
        if (screen == this.menuScreen && commit) {
            this.handleAction(this.menuScreen.items.getSelectedId());
        } else {
            // Any other screen, or the menu closed without a choice, just lets input through
            // again.
            this.unlockInput();
        }
        this.popScreen(screen);
    }

    /**
     * 依次绘制屏幕堆栈中的屏幕.
     */
    protected void paint(Graphics g) {
        // Draws bottom to top, so the newest screen is drawn last and covers the rest. Nothing is
        // cleared first.
        for (int i = 0; i < this.screenStack.size(); i++) {
            ((MenuScreen)(this.screenStack.elementAt(i))).paint(g);
        }
    }

    /**
     * 处理一个短键.
     */
    protected void keyPressed(int keyCode) {
        MenuScreen currScreen = this.getTopScreen();
        // With no overlay, or an action key on an overlay without commands, the key goes to the
        // canvas commands instead.
        if (currScreen != null && (currScreen.hasCommands || !this.isActionKey(keyCode))) {
            currScreen.keyPressed(keyCode);
        } else {
        	super.keyPressed(keyCode);
        }
    }

    /**
     * 显示状态屏(字窗).
     */
    public abstract void showStatusScreen();
}
