//  Int 값을 가진 점 구조

class Offset extends GridPoint
{
	/**
	 * Pixel-space point. Mover keeps its position and per-step deltas in this type.
	 */
	public Offset(int x, int y)
	{
		super(x, y);
	}

	public Offset()
	{
		super();
	}
}
