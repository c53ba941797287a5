class MenuItem {
	public static final int KIND_PLAIN = 0;
	public static final int KIND_BRACKETED = 1;
	public static final int KIND_ARROW = 2;

	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;

	public String[] labels;
	public int xPos;
	public int selectedIndex;
	public int kind;
	public int align;
	public int yPos;
	public int normalColor;
	public int selectedColor;

	public MenuItem(String[] items, int align, int index, int kind, int yPos) {
		// A colour of -1 makes drawItem use the screen's colours.
		setup(items, align, index, kind, yPos, -1, -1);
	}
	
	public MenuItem(String item, int align, int index, int kind, int yPos) {
		this.labels = new String[1];
		this.labels[0] = item;
		setup(this.labels, align, index, kind, yPos, -1, -1);
	}
	
	public MenuItem(String item, int align, int index, int kind, int yPos, int selectedColor, int normalColor) {
		this.labels = new String[1];
		this.labels[0] = item;
		setup(this.labels, align, index, kind, yPos, selectedColor, normalColor);
	}

	// 设置列表项的属性
	public void setup(String[] items, int align, int index, int kind, int yPos, int selectedColor, int normalColor) {
		this.labels = items;
		// The second argument lands in xPos, the third in kind and the fourth in align.
		this.xPos = align;
		this.kind = index;
		this.align = kind;
		this.yPos = yPos;
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		this.selectedIndex = 0;
	}

	// 根据自身的读出来的value值
	public int getSelectedIndex() {
		// Only bracketed items report a choice; every other kind gives -1.
		int index = -1;

		if (kind == KIND_BRACKETED) {
			index = selectedIndex;
		}
		return index;
	}

	// 根据具体相应的方向， 在项目的内容之间切换
	public int moveSelection(int direction) {
		int index = -1;

		if (this.kind == KIND_BRACKETED) {
			// direction is used as the target index, not a step. With 3 labels, 1 gives 1 and -1
			// gives 2.
			index = (direction + this.labels.length) % this.labels.length;
			this.selectedIndex = index;
		}

		return index;
	}
}
