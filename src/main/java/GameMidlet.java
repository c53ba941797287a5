/*
 * Abstract game midlet that owns the display, the shared commands and the menu, ranking, about,
 * help and game screens, and turns every command into a screen change. The constructor calls
 * createScreens and then createCommands, so the command fields are still null during
 * createScreens; buildScreens adds commands to screens and so must run after createCommands.
 * commandAction handles soft-key commands and passes select on the main menu to handleMenuAction,
 * which switches screens and keeps inGame current. showMenu rebuilds the option list whenever
 * inGame no longer matches its first entry. Subclasses supply the title, logo, save record, game
 * screen and help screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 应用程序菜单。
 */
public abstract class GameMidlet extends MIDlet implements CommandListener {

    /**
     * 关于屏幕的文本。
     */
    static final String[] infoLines = {
        "版权", "示例软件 SampleSoft", " ", 
        "客服信息", "电话：000-00000000", "邮箱：support@mail.example",
    };

    /**
     * 主菜单动作。
     */
    static final int ACTION_START = 0;
    static final int ACTION_LOAD = 1;
    static final int ACTION_RANKING = 2;
    static final int ACTION_HELP = 3;
    static final int ACTION_EXIT = 4;
    static final int ACTION_ABOUT = 5;
    static final int ACTION_RESUME = 6;

    /**
     * 显示:屏显消息的模块
     */
    public Display display = Display.getDisplay(this);
    /**
     * 主菜单。
     */
    public OptionMenu mainMenu;

    /**
     * 命令: 所有应用都带的.
     */
    public Command exitCommand;
    public Command selectCommand;
    public Command backCommand;
    public Command cancelCommand;
    /**
     * 命令: 只游戏时带的.
     */
    public Command menuCommand;
    public Command pauseCommand;
    public Command resumeCommand;

    /**
     * Created and initialized in buildScreens; saveGame skips saving while it is still null.
     */
    protected PersistentRecord saveData;

    protected GameScreenBase gameScreen;

    protected SplashScreen splashScreen;
    protected WrappedText helpScreen;
    protected WrappedText aboutScreen;
    protected WrappedText rankingScreen;

    /**
     * started limits the splash screen to the first startApp; inGame picks which main menu
     * showMenu builds.
     */
    protected boolean started;
    protected boolean inGame;

    /**
     * 构造函数。
     */
    public GameMidlet() {
        this.createScreens();
        this.createCommands();
        this.splashScreen = new SplashScreen();
        this.started = false;
        this.inGame = false;
    }
    
    /*
     * 首次启动时显示启动画面, 并取消暂停.
     */
    protected void startApp() throws MIDletStateChangeException {
        // startApp also runs on each resume after pauseApp; only the first call shows the splash
        // screen, while every call clears the shared pause flag that pauseApp sets.
        if (!this.started) {
            this.display.setCurrent(this.splashScreen);
            this.started = true;
        }
        GameScreenBase.paused = false;
    }

    /*
     * 暂停游戏.
     */
    protected void pauseApp() {
        GameScreenBase.paused = true;
    }

    /*
     * 退出前保存数据.
     */
    protected void destroyApp(boolean flag) {
        // Also called from commandAction on exit, so leaving through the menu saves first.
        this.saveGame();
    }

    /**
     * 创建命令。
     */
    protected void createCommands() {
        // Only select and menu take priority 1, which GameCanvas.addCommand puts on the left soft
        // key; the rest land on the right.
        this.exitCommand = new Command("退出", Command.SCREEN, 2);
        this.backCommand = new Command("返回", Command.SCREEN, 2);
        this.cancelCommand = new Command("取消", Command.SCREEN, 2);
        this.selectCommand = new Command("选择", Command.SCREEN, 1);
        this.menuCommand = new Command("菜单", Command.SCREEN, 1);
        this.pauseCommand = new Command("暂停", Command.SCREEN, 2);
        this.resumeCommand = new Command("继续", Command.SCREEN, 2);
    }

    protected void buildScreens() {
        // initialize runs before any screen is built, so the ranking screen can read maxLevel and
        // bestLevel later.
        this.saveData = this.createSaveData();
        this.saveData.initialize();

        this.mainMenu = new OptionMenu("主菜单");
        this.mainMenu.addCommand(selectCommand);
        this.mainMenu.addCommand(exitCommand);

        this.rankingScreen = new WrappedText("英雄榜", null);
        this.rankingScreen.addCommand(backCommand);

        this.aboutScreen = new WrappedText("关于", null);
        this.aboutScreen.addLines(GameMidlet.infoLines);
        this.aboutScreen.addCommand(backCommand);

        this.helpScreen = this.createHelpScreen();
        this.helpScreen.addCommand(backCommand);

        this.gameScreen = this.createGameScreen();
        this.gameScreen.addCommand(menuCommand);
        this.gameScreen.addCommand(pauseCommand);
    }

    /**
     * 保存游戏进度。
     */
    protected void saveGame() {
        if (saveData != null) {
            saveData.save();
        }
    }

    /**
     * 命令触发。
     */
    public void commandAction(Command command, Displayable screen) {
        // Menu and pause are honoured only from the game screen and select only from the main
        // menu; back returns to the menu from any screen, and any other command does nothing.
        if (command == this.exitCommand) {
            this.destroyApp(false);
            this.notifyDestroyed();
        } else if (command == this.menuCommand && screen == this.gameScreen) {
            this.gameScreen.openMainMenu();
        } else if (command == this.pauseCommand && screen == this.gameScreen) {
            this.gameScreen.openPauseScreen();
        } else if (command == this.selectCommand && screen == this.mainMenu) {
            // The selected entry's value is the action id.
            this.handleMenuAction(this.mainMenu.items.getSelectedId());
        } else if (command == this.backCommand) {
            this.showMenu();
        }
    }

    /**
     * 打开主菜单。
     */
    public void showMenu() {
    	String[] options = null;
    	int[] values = null;
        // The first option value shows which list is present: ACTION_START for the out-of-game
        // list, ACTION_RESUME for the in-game one, and -1 when there are no options yet.
        int value = -1;
        boolean changing = false;
        if (this.mainMenu.values != null && this.mainMenu.values.length >= 1) {
            value = this.mainMenu.values[0];
        }
        // The list is rebuilt only when it no longer fits inGame; e.g. entering a game swaps the
        // six-entry list for the seven-entry one with 继续 first.
        if (!this.inGame && value != GameMidlet.ACTION_START) {
        	// 未进入游戏时的主菜单
        	options = new String[]{ "开始", "读盘", "英雄榜", "帮助", "关于", "退出" };
        	values = new int[] { GameMidlet.ACTION_START, GameMidlet.ACTION_LOAD,
	        		GameMidlet.ACTION_RANKING, GameMidlet.ACTION_HELP,
	        		GameMidlet.ACTION_ABOUT, GameMidlet.ACTION_EXIT };
            changing = true;
        } else if (this.inGame && value != GameMidlet.ACTION_RESUME) {
        	options = new String[]{ "继续", "开始", "读盘", "英雄榜", "帮助", "关于", "退出" };
        	values = new int[] { GameMidlet.ACTION_RESUME, GameMidlet.ACTION_START, GameMidlet.ACTION_LOAD,
	        		GameMidlet.ACTION_RANKING, GameMidlet.ACTION_HELP,
	        		GameMidlet.ACTION_ABOUT, GameMidlet.ACTION_EXIT };
            changing = true;
        }
        if (changing) {
            // When the entry count changes (6 to 7 or back) the selection is set to index 1;
            // otherwise the old index is kept.
            int currentIndex = this.mainMenu.items.selectedIndex;
            int oldItemCount = this.mainMenu.items.items.size();
            this.mainMenu.setOptions(options, values);
            if (this.mainMenu.items.items.size() != oldItemCount) {
                this.mainMenu.items.selectedIndex = 1;
            } else {
                this.mainMenu.items.selectedIndex = currentIndex;
            }
        }
        this.display.setCurrent(this.mainMenu);
    }

    /**
     * 处理主菜单动作。
     */
    protected void handleMenuAction(int actionId) {
        if (actionId == GameMidlet.ACTION_START) {
            // The game screen is made current before startGame runs.
            this.display.setCurrent(this.gameScreen);
            this.gameScreen.startGame();
            this.inGame = true;
        } else if (actionId == GameMidlet.ACTION_RESUME) {
            this.gameScreen.unlockInput();
            this.display.setCurrent(this.gameScreen);
            this.inGame = true;
        } else if (actionId == GameMidlet.ACTION_LOAD) {
            this.gameScreen.handleAction(GameScreenBase.MENU_LOAD);
            this.display.setCurrent(this.gameScreen);
            this.inGame = true;
        } else if (actionId == GameMidlet.ACTION_RANKING) {
            // Each visit adds an item and wraps two lines built from the save record's maxLevel
            // and bestLevel.
            this.rankingScreen.addItem();
            String text = "总共有" + GameScreenBase.formatLevel(saveData.maxLevel);
            this.rankingScreen.wrapText(text);
            text = "你的最高历史纪录为第" + GameScreenBase.formatLevel(saveData.bestLevel);
            this.rankingScreen.wrapText(text);
            this.display.setCurrent(this.rankingScreen);
        } else if (actionId == GameMidlet.ACTION_HELP) {
            this.display.setCurrent(this.helpScreen);
        } else if (actionId == GameMidlet.ACTION_ABOUT) {
            this.display.setCurrent(this.aboutScreen);
        } else if (actionId == GameMidlet.ACTION_EXIT) {
            // Routed through commandAction so this entry saves and shuts down the same way as the
            // exit command.
            this.commandAction(this.exitCommand, this.mainMenu);
        }
    }

    /**
     * 获取应用程序标题。
     */
    public abstract String getTitle();

    /**
     * 获取应用程序图标。
     */
    protected abstract Image getLogoImage();

    /**
     * 创建应用程序的保存数据。
     */
    protected abstract PersistentRecord createSaveData();

    /**
     * 创建游戏屏幕。
     */
    protected abstract GameScreenBase createGameScreen();

    /**
     * 创建应用程序帮助屏幕。
     */
    protected abstract WrappedText createHelpScreen();

    /**
     * 创建应用程序各个独立屏幕。
     */
    protected abstract void createScreens();

}
