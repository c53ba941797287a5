/*
 * Sets up this game's application: it creates the save data, the game screen built on it and the
 * help text, and it returns the intro story from getTitle. createScreens loads the map sheets,
 * starts GameCanvas and then caches the background. getLogoImage reads GameCanvas.images, so it
 * only works once createScreens has run.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

/**
 * Menu colour and image paths feed GameCanvas.init; the logo comes from GameCanvas.images.
 */
public class Spy008 extends GameMidlet implements CommandListener {
	static final String[] IMAGE_PATHS = { "/icon.png", "/back.png" };
	static final int LOGO_INDEX = 0;
	/**
	 * Positions in IMAGE_PATHS: the logo, and the back image passed to GameCanvas.init.
	 */
	static final int BACK_INDEX = 1;
	static final int MENU_COLOR = 0xD06510;
	
	protected PersistentRecord createSaveData() {
		return new SpyGame();
	}
	
	protected GameScreenBase createGameScreen() {
		// The cast needs saveData to be the SpyGame made by createSaveData.
		return new BackgroundScreen(this, (SpyGame)super.saveData);
	}
	
	protected WrappedText createHelpScreen() {
		WrappedText helpText = new WrappedText("帮助", null);
		// Each wrapText call adds one help entry, in the order shown.
		helpText.wrapText("1. 神偷008可以通过方向键行走，将核弹放到安全箱时，可以进入下一关");
		helpText.wrapText("2. 炸弹可以炸掉四周的物体");
		helpText.wrapText("3. 当神偷008碰到恐怖机器人或恐怖分子时， 008壮烈牺牲");
		helpText.wrapText("4. 游戏可以存盘，读盘后游戏会从保存的关口处重新开始");
		return helpText;
	}
	
	public String getTitle() {
		return "神偷008在海滨度假。突然，他接到上司的紧急命令。一伙恐怖分子声称他们已拥有核弹，并要求政府释放被关押的恐怖分子。否则，他们将要引爆核弹。于是，神偷008马上出发...";
	}
	
	protected Image getLogoImage() {
		return GameCanvas.images[LOGO_INDEX];
	}
	
	protected void createScreens() {
		MapResources.loadImages();
		GameCanvas.init(this, 0, MENU_COLOR, 0xFFFFFF, BACK_INDEX, IMAGE_PATHS);
		BackgroundScreen.cacheBackground();
	}
}
