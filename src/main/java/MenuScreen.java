/*
 * A canvas that draws a titled, scrolling list of MenuItem rows in a bordered box, with command
 * labels and scroll arrows. init copies the global colors and lays out the box, and each item's
 * yPos is then relative to selectionBox.top, with row 0 holding the title. An action key reports
 * the chosen command to the listener. Other keys move the list selection and shift rows by one
 * lineHeight when the selected row would leave the visible band. With a listener the menu sits
 * inside contentBounds; without one it fills the screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 菜单屏幕
abstract class MenuScreen extends GameCanvas{
	static final int ALIGN_CENTER = 0;
	static final int ALIGN_LEFT = 1;
	static final int ALIGN_RIGHT = 2;
	static final String SCROLL_IMAGE = "/scroll.png";
	
	public EntryList items;
	public int backColor;
	public int highlightColor;
	public int textColor;
	public Rect selectionBox;
	public Rect scrollBox;
	protected Image arrowImage;
	private int alignMode;
	private Image scrollImage;
	protected GameScreenBase listener;
	public String title;
	public boolean scrollable;
	public boolean hasCommands;
	
	public MenuScreen(String title) {
		this.init(title, null);
	}

	public MenuScreen(String title, GameScreenBase listener) {
		this.init(title, listener);
	}

	private void init(String title, GameScreenBase listener) {
		this.listener = listener;
		this.title = title ;
		this.backColor = GameCanvas.backColor ; 
		this.highlightColor = GameCanvas.highlightColor ;
		this.textColor = GameCanvas.textColor;
		super.imageIndex = GameCanvas.backImageIndex ;
		this.alignMode = ALIGN_CENTER;
		this.scrollable = true;
		this.items = new EntryList();
		this.scrollImage = GameCanvas.loadImage(SCROLL_IMAGE);
		this.selectionBox = new Rect();
		this.scrollBox = new Rect();
		this.layout(ALIGN_LEFT) ; 
	}
	
	public void layout(int align) {
		if (hasListener()) {
			this.scrollBox.left = super.contentBounds.left + 3;
			this.scrollBox.width = super.contentBounds.width - 6;
			// Example: a 240x300 content area at 0,0 gives a 160x200 box at 40,50.
			if (align == ALIGN_LEFT) {
				this.scrollBox.width = super.contentBounds.width * 2 / 3;
				this.scrollBox.height = super.contentBounds.height * 2 / 3;
				this.scrollBox.left = super.contentBounds.left + (super.contentBounds.width - this.scrollBox.width) / 2;
				this.scrollBox.top = super.contentBounds.top + (super.contentBounds.height - this.scrollBox.height) / 2;
			} else if (align == ALIGN_CENTER) {
				// Here the box keeps the side margins set above, starts a twentieth of the height
				// down and is two thirds as tall.
				this.scrollBox.top = super.contentBounds.top + (super.contentBounds.height / 20);
				this.scrollBox.height = super.contentBounds.height * 2 / 3;
			} else if (align == ALIGN_RIGHT) {
				this.scrollBox.top = super.contentBounds.top + super.contentBounds.height - this.scrollBox.height - 1;
				this.scrollBox.height = GameCanvas.lineHeight * 3 + 6 ;
			}
		} else {
			this.scrollBox.setBoundsFrom(super.screenBounds);			
		}
		
		// scrollBox then takes selectionBox's bounds, and paint inflates scrollBox by 2 to get the
		// frame.
		this.selectionBox = this.scrollBox.inflate(-2, -2);
		this.scrollBox.setBoundsFrom(this.selectionBox);
	}
	
	public void fixScroll() {
		if (hasListener() && isEdgeVisible(false)) {
			MenuItem item = (MenuItem) this.items.items.elementAt(this.items.items.size() - 1);
			// When the last row already fits, the box shrinks to end two pixels below it and is
			// centred again in contentBounds. Scrolling stops and scrollBox is rebuilt around it.
			// Example: lineHeight 16 with the last yPos at 50 gives a height of 68.
			if (item.yPos + GameCanvas.lineHeight < this.selectionBox.height - 2) {
				this.selectionBox.height = item.yPos + GameCanvas.lineHeight + 2;
				this.selectionBox.top = super.contentBounds.top + (super.contentBounds.height - this.selectionBox.height) / 2;
				this.scrollable = false;
				this.scrollBox = this.selectionBox.inflate(2, 2);
			}
		}
	}
	
	public boolean hasListener() {
		return this.listener != null;
	}

	public void setAlignMode(int align) {
		this.alignMode = align;
	}
	
	/**
	 * With a title, row 0 sits at 1 and row n at n*lineHeight plus 4 in centre mode, or plus
	 * lineHeight/3 otherwise, so with lineHeight 15 and left mode row 2 is at 35. Without a title,
	 * row 0 is at -lineHeight and row n at (n-1)*lineHeight+2.
	 */
	protected int itemY(int index) {
		int y ;
		
		if (this.title.length() == 0) {
			y = (index - 1) * GameCanvas.lineHeight;
			if (index != 0) {
				y += 2;
			}
		} else {
			if (index == 0) {
				y = 1;
			} else {
				y = index * GameCanvas.lineHeight + ((this.alignMode == ALIGN_CENTER) ? 4 : GameCanvas.lineHeight / 3);
			}
		}

		return y;
	}

	public int getItemCount() {
		return this.items.items.size();
	}

	public void addItem() {
		// The list is cleared first, leaving only the title as plain centred row 0, with
		// highlightColor as its normal color.
		this.clearItems();
		MenuItem item = new MenuItem(this.title, 0, MenuItem.KIND_PLAIN, MenuItem.ALIGN_CENTER, itemY(0), 0, GameCanvas.highlightColor);
		this.items.addItem(item);
	}
	
	public void clearItems() {
		this.items.items.removeAllElements();
	}

	protected void showNotify() {
		// Canvas calls these when the screen is shown or hidden, and both map onto one hook whose
		// hide argument is true only when hidden.
		this.onVisibilityChanged(false);
	}
	
	protected void hideNotify() {
		this.onVisibilityChanged(true);
	}

	protected void onVisibilityChanged(boolean hide) {
	}

	protected boolean isItemVisible(MenuItem item, boolean isTop) {
		if (isTop) {
			// An item counts as visible from the top once it is no higher than the first row.
			return item.yPos >= itemY(1);
		}

		// bottom is the last yPos at which a full row still ends above the command line, and a
		// scrollable menu keeps one more line free. Example: height 100 and lineHeight 16 give 83,
		// so a scrollable menu shows rows up to yPos 67.
		int bottom = (this.selectionBox.height - GameCanvas.lineHeight) - 1;
		if (this.scrollable) {
			return item.yPos <= bottom - GameCanvas.lineHeight;
		} else {
			return item.yPos <= bottom;
		}
	}

	protected boolean isEdgeVisible(boolean isFirst) {
		MenuItem item;
		
		// Row 0 is the title, so row 1 is the first edge. With only the title, or no rows, both
		// edges count as visible.
		if (this.items.items.size() <= 1) {
			return true;
		}
		if (isFirst) {
			item = (MenuItem) this.items.items.elementAt(1);
		} else {
			item = (MenuItem) this.items.items.elementAt(this.items.items.size() - 1);
		}
		return isItemVisible(item, isFirst);
	}
	
	protected void drawItem(int index, Graphics graphics, MenuItem item, boolean selected) {
		int x = this.selectionBox.left;
		int y = item.yPos + this.selectionBox.top;
		int anchor = Graphics.LEFT | Graphics.TOP;
		int color;
		String text;
		
		// The text shown is labels[selectedIndex], wrapped in < > for bracketed items, and its x
		// follows the item's align inside selectionBox.
		if (item.kind == MenuItem.KIND_BRACKETED) {
			text = new StringBuffer("<").append(item.labels[item.selectedIndex]).append(">").toString();
		} else {
			text = item.labels[item.selectedIndex];
		}
		
		int stringWidth = GameCanvas.font.stringWidth(text);
		if (item.align == MenuItem.ALIGN_RIGHT) {
			x = (this.selectionBox.left + this.selectionBox.width) - stringWidth;
		} else if (item.align == MenuItem.ALIGN_CENTER) {
			x = this.selectionBox.left + (this.selectionBox.width - stringWidth) / 2;
		}
		
		if (item.kind == MenuItem.KIND_ARROW && selected && this.arrowImage != null) {
			graphics.drawImage(this.arrowImage, x - 3, y + GameCanvas.lineHeight / 2 - 1, 10);
		}
		
		// Plain items never use the selected color. A -1 color falls back to the screen's
		// textColor or highlightColor.
		if (item.kind == MenuItem.KIND_PLAIN) {
			if (item.normalColor == -1) {
				color = this.textColor;
			} else {
				color = item.normalColor;
			}
		} else if (selected) {
			if (item.selectedColor == -1) {
				color = this.highlightColor;
			} else {
				color = item.selectedColor;
			}
		} else if (item.normalColor == -1) {
			color = this.textColor;
		} else {
			color = item.normalColor;
		}
		
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}


	protected void drawItems(Graphics graphics) {
		for (int i = 0; i < this.items.items.size(); i++) {
			MenuItem item = (MenuItem) this.items.items.elementAt(i);
			// The title row is always drawn, and other rows only when they lie within both the top
			// and bottom limits.
			if (i == 0 || (isItemVisible(item, true) && isItemVisible(item, false))) {
				drawItem(i, graphics, item, this.items.selectedIndex == i);
			}
		}
	}

	protected void shiftItems(int dy) {
		// Starts at 1, so scrolling never moves the title.
		for (int i = 1; i < this.items.items.size(); i++) {
			((MenuItem) this.items.items.elementAt(i)).yPos += dy;
		}
	}

	protected boolean moveCursor(int direction) {
		if (this.items.items.size() == 0) {
			return false;
		}
		
		int y = 0;
		MenuItem item = this.items.getSelected();
		// Shifts one line only when the selected row, or with nothing selected the first or last
		// row, lies past the edge in the pressed direction. UP adds lineHeight and DOWN subtracts
		// it. && binds tighter than ||, so each side pairs a null check with its test.
		if (direction == Canvas.UP) {
			if (item != null && !isItemVisible(item, true) || item == null && !isEdgeVisible(true)) {
				y = GameCanvas.lineHeight;
			}
		} else if (direction == Canvas.DOWN) {
			if (item != null && !isItemVisible(item, false) || item == null && !isEdgeVisible(false)) {
				y = -GameCanvas.lineHeight;
			}
		}
		
		if (y == 0) {
			return false;
		}
		
		shiftItems(y);
		return true;
	}
	
	public void paint(Graphics graphics) {
		super.paint(graphics);
		Rect lastClip = GameCanvas.saveClip(graphics);
		// The whole area is filled with backColor. The border is drawn one pixel inside it.
		Rect clip = this.scrollBox.inflate(2, 2);
		GameCanvas.restoreClip(graphics, clip);
		graphics.setColor(this.backColor);
		graphics.fillRect(clip.left, clip.top, clip.width, clip.height);
		
		// 绘制内容块的背景图
		if (super.imageIndex >= 0) {
			GameCanvas.drawImageCentered(graphics, super.contentBounds, GameCanvas.images[super.imageIndex]) ; 
		}
		
		graphics.setColor(this.highlightColor);
		// 绘制边框
		graphics.drawRect(clip.left + 1, clip.top + 1, clip.width - 3, clip.height - 3);
		int left = this.selectionBox.left;
		// The title line runs one lineHeight below row 0's top, and the command line one line
		// above the bottom of selectionBox.
		int y = this.selectionBox.top + itemY(0) + GameCanvas.lineHeight;
		// 标题下方的分隔线
		if (this.title.length() > 0) {
			graphics.drawLine(left, y, left + this.selectionBox.width, y);
		}
		
		// 命令栏上方的分隔线
		y = ((this.selectionBox.top + this.selectionBox.height) - GameCanvas.lineHeight) - 1;
		if (this.scrollable && (super.commands[0] != null || super.commands[1] != null)) {
			graphics.drawLine(left, y, left + this.selectionBox.width, y);
		}
		
		// 绘制菜单文字, 滚动箭头图标
		if (this.items != null) {
			// 绘制列表内容
			drawItems(graphics);
			 
			y++;
			graphics.setColor(this.highlightColor);
			// Command labels sit on the bottom line at the left and right ends. The up arrow is
			// centred, and the down arrow starts at the box's middle, each drawn only while its
			// edge row is scrolled out of view.
			if (this.scrollable) {
				GameCanvas.drawCommand(graphics, super.commands[0], left, y, Graphics.TOP | Graphics.LEFT);
				GameCanvas.drawCommand(graphics, super.commands[1], left + this.selectionBox.width, y, Graphics.TOP | Graphics.RIGHT) ;
				y += (GameCanvas.lineHeight - this.scrollImage.getHeight()) / 2;
				if (!isEdgeVisible(true)) {
					left  = this.selectionBox.left + (this.selectionBox.width - this.scrollImage.getWidth()) / 2;
					// 绘制小三角
					GameCanvas.drawTileAt(graphics, this.scrollImage, 2, 0, left, y);
				}

				if (!isEdgeVisible(false)) {
					left = this.selectionBox.left + (this.selectionBox.width / 2);
					GameCanvas.drawTileAt(graphics, this.scrollImage, 2, 1, left, y);
				}
			}
			
		}
		
		GameCanvas.restoreClip(graphics, lastClip);
	}

	protected void keyPressed(int keyCode) {
		// 点击中央和右边按钮，选择某个菜单
		if (isActionKey(keyCode)) {
			// With a listener and commands, the screen closes, and commit is true only for the
			// app's select command. Without them, action keys go to the base class.
			if (hasListener() && this.hasCommands) {
				boolean commit = false;
				Command command = getCommandForKey(keyCode);
				if (command != null) {
					if (command == GameCanvas.app.selectCommand) {
						commit = true;
					}
					listener.onScreenClosed(this, commit);
				}
			} else {
				super.keyPressed(keyCode);
			}
			return;
		}
		
		// 键值盘操作菜单
		if (this.items != null) {
			// 得到按键对应的游戏动作
			int direction = getGameAction(keyCode);
			// 移动选择项
			boolean selectionMoved = this.items.moveSelection(direction);
			// moveSelection runs first, so moveCursor tests the newly selected row. Either change
			// causes a repaint of the listener if there is one, else of this screen.
			if (moveCursor(direction) || selectionMoved) {
				if (hasListener()) {
					this.listener.repaintNow();
				} else {
					this.repaintNow();
				}
			}
		}
	}
}
