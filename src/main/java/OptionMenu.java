// Option menu
class OptionMenu extends MenuScreen
{
	/**
	 * Option labels; values holds the id for the label at the same index.
	 */
	String[] labels;

	int[] values;

	public OptionMenu(String title)
	{
		super(title);
		super.arrowImage = GameCanvas.app.getLogoImage();
	}

	public OptionMenu(String title, GameScreenBase listener)
	{
		super(title, listener);
		super.arrowImage = GameCanvas.app.getLogoImage();
	}

	public void setOptions(String[] titles, int[] ids)
	{
		this.labels = titles;
		this.values = ids;
		// Rebuilds the rows from the new arrays.
		this.addItem();
	}

	public void addItem()
	{
		super.addItem();
		if (this.labels != null && this.labels.length > 0)
		{
			int y = 0;
			MenuItem mi = null;
			// values must be at least as long as labels, or elementAt-style indexing fails.
			for (int i = 0; i < this.labels.length; ++i)
			{
				// Rows start at 1, matching the selectedIndex of 1 set below.
				y = this.itemY(1 + i);
				mi = new MenuItem(this.labels[i], this.values[i], MenuItem.KIND_ARROW, MenuItem.ALIGN_CENTER, y);
				super.items.addItem(mi);
			}
			super.items.selectedIndex = 1;
		} else
		{
			// With no options, the selection falls back to slot 0.
			super.items.selectedIndex = 0;
		}
	}
}
