/**
 * Holds one menu line: an array of labels shown one at a time, an id, a kind, an alignment, a y
 * offset and two colors, where -1 means the screen's default color. Every constructor goes through
 * setup, which resets selectedIndex to 0. Only bracketed items expose or change a selection, and
 * for other kinds both getters return -1. moveSelection uses direction as the new index modulo the
 * label count, so with three labels, -1 selects 2 and 3 selects 0.
 */
class MenuItem {
	public static final int KIND_PLAIN = 0;
	public static final int KIND_BRACKETED = 1;
	public static final int KIND_ARROW = 2;

	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;

	public String[] labels;
	public int id;
	public int selectedIndex;
	public int kind;
	public int align;
	public int yPos;
	public int normalColor;
	public int selectedColor;

	public MenuItem(String[] items, int id, int kind, int align, int yPos) {
		setup(items, id, kind, align, yPos, -1, -1);
	}
	
	public MenuItem(String item, int id, int kind, int align, int yPos) {
		this.labels = new String[1];
		this.labels[0] = item;
		setup(this.labels, id, kind, align, yPos, -1, -1);
	}
	
	public MenuItem(String item, int id, int kind, int align, int yPos, int selectedColor, int normalColor) {
		this.labels = new String[1];
		this.labels[0] = item;
		setup(this.labels, id, kind, align, yPos, selectedColor, normalColor);
	}

	// 设置列表项的属性
	public void setup(String[] items, int id, int kind, int align, int yPos, int selectedColor, int normalColor) {
		this.labels = items;
		this.id = id;
		this.kind = kind;
		this.align = align;
		this.yPos = yPos;
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		this.selectedIndex = 0;
	}

	// 根据自身的读出来的value值
	public int getSelectedIndex() {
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
			index = (direction + this.labels.length) % this.labels.length;
			this.selectedIndex = index;
		}

		return index;
	}
}
