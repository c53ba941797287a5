/*
 * Shared full-screen canvas support for the game's screens. init stores the midlet, colours, font
 * and loaded images in static fields that every instance reads, and each instance centres a
 * content rectangle inside the full screen. drawImageRegion cuts one tile out of a strip or grid
 * image by clipping, and drawTileFrame saves and restores the caller's clip around that draw. Key
 * presses go from keyPressed through isActionKey and getCommandForKey to the midlet's
 * commandAction, using the two command slots that addCommand fills. waitFrame and sleepMillis pace
 * a frame loop.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 应用程序画布，构成游戏的所有屏幕显示。
 */
class GameCanvas extends FullCanvas {
    /**
     * 游戏键值。
     */
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;
    static final int ALIGN_LEFT = 1;
    static final int ALIGN_TOP = 0;
    static final int COLOR_DARK_GRAY = 0x505050;
    static final int COLOR_WHITE = 0xFFFFFF;
    static final int COLOR_RED = 0xFF0000;
    static final int COLOR_GREEN = 0xFF00;
    static final int COLOR_BLUE = 0xFF;
    static final int COLOR_YELLOW = 0xFFFF00;
    static final int COLOR_ORANGE = 0xE0A030;
    static final int COLOR_TEAL = 0x3080;
    static final int ITEM_GAP = 96;

    /**
     * 应用程序图像[]。
     */
    protected static Image[] images;
    /**
     * 应用程序。
     */
    protected static GameMidlet app;
    /**
     * 字体。
     */
    static Font font;
    /**
     * 行高。
     */
    static int lineHeight;
    /**
     * 颜色: 背景, 高亮, 文字。
     */
    static int backColor;
    static int highlightColor;
    static int textColor;
    /**
     * 背景图像的序号。
     */
    static int backImageIndex;

    /**
     * 命令。
     */
    public Command[] commands;

    /**
     * 画布尺寸。
     */
    protected Rect titleBounds;
    protected Rect screenBounds;
    protected Rect contentBounds;

    protected int imageIndex;

    /**
     * 构造函数。
     */
    public GameCanvas() {
        // The layout is sized to the canvas itself, so the content rectangle fills the whole
        // screen with no margin.
        initLayout(this.getWidth(), this.getHeight());
    }

    /**
     * 构造函数。
     */
    public GameCanvas(int width, int height) {
        initLayout(width, height);
    }

    /**
     * screenBounds always uses the canvas size, while width and height only size the centred
     * content area; e.g. a 176×208 screen with 128×128 content gives left 24, top 40. titleBounds
     * starts as a copy of the full screen.
     */
    private void initLayout(int width, int height) {
        this.screenBounds = new Rect();
        this.contentBounds = new Rect();
        this.titleBounds = new Rect();
        // There are two slots: index 0 is reached by the left soft key and index 1 by the right
        // one.
        this.commands = new Command[2];
        this.screenBounds.setBounds(0, 0, getWidth(), getHeight());
        this.contentBounds.setBounds(
        		(this.screenBounds.width - width) / 2,
        		(this.screenBounds.height - height) / 2,
                width, height);
        this.titleBounds.setBoundsFrom(this.screenBounds);
        // -1 means no image.
        this.imageIndex = -1;
    }

    /**
     * This must run before any GameScreenBase is built, because that constructor reads commands
     * through app. lineHeight adds one pixel between lines.
     */
    public static void init(GameMidlet app, int backColor, int highlightColor, int textColor,
                            int backImageIndex, String[] images) {
        GameCanvas.app = app;
        GameCanvas.backColor = backColor;
        GameCanvas.highlightColor = highlightColor;
        GameCanvas.textColor = textColor;
        GameCanvas.backImageIndex = backImageIndex;
        GameCanvas.images = loadImages(images);
        GameCanvas.font = Font.getDefaultFont();
        GameCanvas.lineHeight = GameCanvas.font.getHeight() + 1;
    }

    /**
     * 加载图像。
     */
    public static Image[] loadImages(String[] images) {
        // An empty name array returns null. The first failing load prints a message and ends the
        // loop, so that entry and any later ones stay null.
        int length = images.length;
        Image[] result = null;
        if (length > 0) {
            int i = 0;
            result = new Image[length];
            try {
                // Load images.
                for (i = 0; i < length; i++) {
                    result[i] = Image.createImage(images[i]);
                }
            } catch (Exception error) {
                System.err.println("Error_LoadImage: " + error.getMessage() + images[i]);
            }
        }
        return result;
    }

    /**
     * Returns null and prints the error when the resource can't be created.
     */
    public static Image loadImage(String input) {
    	Image result = null;
        try {
            result = Image.createImage(input);
        } catch (Exception error) {
            System.err.println("Error_LoadImage: " + error.getMessage() + input);
        }
        return result;
    }

    /**
     * 保存剪裁区域。
     */
    public static Rect saveClip(Graphics g) {
    	// Pairs with restoreClip so a helper can clip freely and still leave the caller's clip as
    	// it was.
    	Rect prevClip = new Rect();
    	prevClip.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        return prevClip;
    }

    /**
     * 恢复剪裁区域。
     */
    public static void restoreClip(Graphics g, Rect clip) {
    	g.setClip(clip.left, clip.top, clip.width, clip.height);
    }

    /**
     * 绘制图像矩阵中的一个。
     */
    public static void drawImageRegion(Graphics g, Image src, int row, int col,
                                       int w, int h, int x, int y) {
        // 剪裁到目标位置, 坐标为负时缩小剪裁范围
    	g.setClip(
    			(x < 0) ? 0 : x,
    			(y < 0) ? 0 : y,
    			(x < 0) ? w + x : w,
    			(y < 0) ? h + y : h);
    	// Shifting the image left by col tile widths and up by row tile heights puts tile (row,
    	// col) at (x, y); e.g. w 16, col 2 and x 40 draw the image at 8, so its pixels 32–47 show
    	// in the clip 40–55.
    	g.drawImage(src, x - col * w, y - row * h, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * 绘制图像中的一帧，图像按 rows 行 cols 列等分。
     */
    public static void drawTileFrame(Graphics g, Image src, int rows, int cols, int frame,
                                     int x, int y) {
    	Rect prevClip = saveClip(g);
        // Integer division gives the tile size; e.g. a 64×32 image in 2 rows and 4 columns has
        // 16×16 tiles, and frame 6 is row 6/4 = 1, column 6 − 4 = 2.
        int w = src.getWidth() / cols;
        int h = src.getHeight() / rows;
        int currRow = frame / cols;
        int currColumn = frame - currRow * cols;
        drawImageRegion(g, src, currRow, currColumn, w, h, x, y);
        restoreClip(g, prevClip);
    }

    /**
     * 把贴图裁减下一片画到坐标。
     * @param frame 贴图中的片序号.
     */
    public static void drawTileAt(Graphics g, Image src,
                                  int cols, int frame, int x, int y) {
        // Treats the image as a single row, so frame is simply the column index.
        drawTileFrame(g, src, 1, cols, frame, x, y);
    }

    /**
     * 在指定位置绘制命令名称。
     */
    public static void drawCommand(Graphics g, Command c, int x, int y, int alignment) {
        if (c != null) {
            String label = c.getLabel();
            // Null slots and commands with an empty label draw nothing.
            if (label.length() > 0) {
                g.drawString(label, x, y, alignment);
            }
        }
    }

    /**
     * 打开背光。
     */
    public static void setBacklightOn() {
        try {
            // 打开背景灯 = 最高亮度
            DeviceControl.setLights(0, 100);
        } catch (Exception e) {}
    }

    
    /**
     * 以指定的区域绘制图像。
     */
    public static void drawImageCentered(Graphics g, Rect area, Image image) {
        // The offsets go negative when the image is larger than the area, which still centres it
        // and lets it overhang on both sides.
        g.drawImage(image,
        	area.left + (area.width - image.getWidth()) / 2,
        	area.top + (area.height - image.getHeight()) / 2,
            Graphics.LEFT | Graphics.TOP);
    }

    /**
     * 延迟线程多少毫秒。
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     * 1 帧延迟. 返回实际执行时长ms.
     */
    public static int waitFrame(long startTime, int frameRate) {
        // frameRate is used as the target frame length in ms: with 30 ms already spent and
        // frameRate 50 it sleeps 20; past the target it sleeps 0. The returned value is the time
        // spent before sleeping.
        int elapsedTime = (int)(System.currentTimeMillis() - startTime);
        GameCanvas.sleepMillis(elapsedTime >= frameRate ? 0 : frameRate - elapsedTime);
        return elapsedTime;
    }

    /**
     * 立即绘制画布。
     */
    protected void repaintNow() {
        // serviceRepaints blocks until the pending paint has finished, so the screen is up to date
        // on return.
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * 添加命令。
     */
    public void addCommand(Command command) {
        // Priority 1 commands (select and menu in GameMidlet) go to the left soft key slot and all
        // others to the right; a later command in the same slot replaces the earlier one.
        if (command.getPriority() == 1) {
            this.commands[0] = command;
        } else {
            this.commands[1] = command;
        }
    }    

    /**
     * 清除选定的命令。
     */
    public void removeCommand(Command command) {
    	// Compares by identity and clears every slot that holds the command.
    	for (int i = 0; i < this.commands.length; i++) {
        	if (this.commands[i] == command) {
        		this.commands[i] = null;
        	}
        }
    }

    /**
     * 清除所有命令。
     */
    public void clearCommands() {
    	for (int i = 0; i < this.commands.length; i++) {
        	this.commands[i] = null;
        }
    }

    /**
     * 给定键是操作键吗？
     */
    public boolean isFireKey(int i) {
        // Key code 53 counts as fire even where getGameAction maps it to some other action.
        return (i == 53) || (this.getGameAction(i) == GameCanvas.FIRE);
    }

    /**
     * 给定键是操作键吗？
     */
    protected boolean isActionKey(int keyCode) {
        return (keyCode == KEY_SOFT_LEFT)  // 左软键.
            || (keyCode == KEY_SOFT_RIGHT) // 右软键.
            || isFireKey(keyCode);
    }

    /**
     * 查找选择命令。
     */
    protected Command findSelectCommand() {
        for (int i = 0; i < this.commands.length; i++) {
        	// Fire only works when the midlet's select command sits in one of the two slots;
        	// otherwise the key does nothing.
        	if (this.commands[i] == GameCanvas.app.selectCommand) return this.commands[i];
        }
        return null;
    }

    /**
     * 获取与给定键相关联的命令。
     */
    protected Command getCommandForKey(int keyCode) {
        if (keyCode == KEY_SOFT_LEFT) return this.commands[0];
        if (keyCode == KEY_SOFT_RIGHT) return this.commands[1];
        if (isFireKey(keyCode)) return this.findSelectCommand();
        return null;
    }

    /**
     * 调度给定键动作。
     */
    protected void dispatchKey(int keyCode) {
        Command command = this.getCommandForKey(keyCode);
        if (command != null) {
            // The canvas itself is passed as the screen, which GameMidlet.commandAction compares
            // against its screen fields to choose the action.
            GameCanvas.app.commandAction(command, this);
        }
    }

    protected void paint(Graphics g) {
        // Only sets the shared font; nothing is drawn here.
        g.setFont(GameCanvas.font);
    }

    /**
     * 处理一个短键.
     */
    protected void keyPressed(int keyCode) {
        // Keys other than the two soft keys and fire are ignored.
        if (this.isActionKey(keyCode)) {
            this.dispatchKey(keyCode);
        }
    }    
    
}
