/**
 * A GridPoint used for pixel positions and per-step movement deltas.
 */
class Offset extends GridPoint
{
	public Offset(int x, int y)
	{
		super(x, y);
	}

	public Offset()
	{
		super();
	}
}
