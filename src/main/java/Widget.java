/*
 * Abstract base that stores a type index, a kind and a behaviour code, each set once by the
 * constructor, and declares the ANCHOR_ and STATE_ constant sets.
 */
import javax.microedition.lcdui.Graphics;

// A map cell type: its type index, kind and behaviour.
abstract class Widget
{
	public static final int ANCHOR_LEFT = 0;

	public static final int ANCHOR_RIGHT = 1;

	public static final int ANCHOR_TOP = 2;

	public static final int ANCHOR_BOTTOM = 3;

	public static final int ANCHOR_CENTER = 4;

	public static final int STATE_IDLE = 0;

	public static final int STATE_SELECTED = 1;

	public static final int STATE_ACTIVE = 2;

	public static final int STATE_DISABLED = 3;

	public static final int STATE_HIDDEN = 4;

	public static final int STATE_DONE = 5;

	public int typeIndex;

	public int kind;

	public int behavior;

	public Widget(int typeIndex, int kind, int behavior)
	{
		this.typeIndex = typeIndex;
		this.kind = kind;
		this.behavior = behavior;
	}

	/**
	 * Draws nothing here, so a subclass that should appear on screen must override it.
	 */
	public void draw(Graphics graphics, int x, int y)
	{
	}
}
