// A MenuScreen that holds text wrapped into lines.
class WrappedText extends MenuScreen
{
	String[] lineTexts;

	int[] lineCodes;

	public WrappedText(String title, GameScreenBase listener)
	{
		super(title, listener);
		super.addItem();
	}

	public void wrapText(String txt)
	{
		int lines = 0;
		int linestart = 0;
		String sub = "";
		for (int end = 1; end <= txt.length(); ++end)
		{
			sub = txt.substring(linestart, end);
			// A line closes when it is wider than selectionBox.width or the text ends. The
			// overflowing character is pushed back to start the next line. Empty text adds no
			// lines.
			if (GameCanvas.font.stringWidth(sub) > super.selectionBox.width || end == txt.length())
			{
				if (GameCanvas.font.stringWidth(sub) > super.selectionBox.width)
				{
					sub = txt.substring(linestart, end - 1);
					--end;
				} else
				{
					sub = txt.substring(linestart, end);
				}
				// Each new line goes in the row equal to the current item count.
				lines = super.items.items.size();
				int y = this.itemY(lines);
				MenuItem mi = new MenuItem(sub, -1, MenuItem.KIND_PLAIN, MenuItem.ALIGN_LEFT, y, 0, super.textColor);
				super.items.addItem(mi);
				linestart = end;
			}
		}
	}

	public void addText(String txt)
	{
		if (GameCanvas.font.stringWidth(txt) > super.selectionBox.width)
		{
			this.wrapText(txt);
		} else
		{
			// Text that fits on one line is framed by a blank line before and after.
			this.wrapText(" ");
			int lines = super.items.items.size();
			int y = this.itemY(lines);
			MenuItem mi = new MenuItem(txt, -1, MenuItem.KIND_PLAIN, MenuItem.ALIGN_CENTER, y, 0, super.textColor);
			super.items.addItem(mi);
			this.wrapText(" ");
		}
		super.fixScroll();
	}

	public void addLines(String[] txt)
	{
		for (int i = 0; i < txt.length; ++i)
		{
			if (txt[i] != null)
				this.wrapText(txt[i]);
		}
	}
}
