import java.util.Vector;

import javax.microedition.lcdui.Canvas;

class EntryList
{
	public Vector items;

	private static final int INITIAL_CAPACITY = 10;

	public int selectedIndex;

	public EntryList()
	{
		this.items = new Vector(INITIAL_CAPACITY);
		// Starts at 1 because getSelected never returns slot 0.
		this.selectedIndex = 1;
	}

	public void addItem(MenuItem mi)
	{
		this.items.addElement(mi);
	}

	public MenuItem getSelected()
	{
		MenuItem mi = null;
		if (this.selectedIndex > 0 && this.selectedIndex < this.items.size())
		{
			mi = (MenuItem) this.items.elementAt(this.selectedIndex);
			// Plain items cannot be selected, so they give null.
			if (mi.kind == MenuItem.KIND_PLAIN)
			{
				mi = null;
			}
		}
		return mi;
	}

	// Selects the next selectable item up or down, and returns its index, or -1 when there is none.
	private int stepSelection(int key)
	{
		int found = -1;
		int n = 0;
		int from = this.selectedIndex;
		int to = 0;
		if (key == Canvas.UP)
		{
			n = -1;
			to = 0;
		} else if (key == Canvas.DOWN)
		{
			n = 1;
			to = this.items.size();
		}
		if (n != 0)
		{
			// Moving up stops before index 0, and moving down stops at size, so slot 0 is never
			// chosen. Only items that are not plain qualify.
			for (int i = from + n; i != to; i += n)
			{
				if (((MenuItem) this.items.elementAt(i)).kind != MenuItem.KIND_PLAIN)
				{
					found = i;
					break;
				}
			}
			if (found != -1)
			{
				this.selectedIndex = found;
			}
		}
		return found;
	}

	public int findNeighbor(int key)
	{
		int slot = -1;
		MenuItem mi = null;
		int n = 0;
		if (key == Canvas.LEFT)
		{
			n = -1;
		} else if (key == Canvas.RIGHT)
		{
			n = 1;
		}
		if (n != 0)
		{
			if (this.selectedIndex < this.items.size())
			{
				mi = (MenuItem) this.items.elementAt(this.selectedIndex);
				if (mi.kind == MenuItem.KIND_BRACKETED)
				{
					// Only bracketed items take left/right keys, which shift their inner selection.
					slot = mi.moveSelection(mi.selectedIndex + n);
				}
			}
		}
		return slot;
	}

	public boolean moveSelection(int key)
	{
		int slot = -1;
		if (key == Canvas.UP || key == Canvas.DOWN)
		{
			slot = this.stepSelection(key);
		} else if (key == Canvas.LEFT || key == Canvas.RIGHT)
		{
			slot = this.findNeighbor(key);
		}
		// True only when some slot was found. Otherwise the selection is left as it was.
		if (slot >= 0)
		{
			return true;
		}
		return false;
	}

	public int getSelectedId()
	{
		int id = -1;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
		{
			id = ((MenuItem) this.items.elementAt(this.selectedIndex)).id;
		}
		return id;
	}
}
