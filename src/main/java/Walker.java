// A Mover that also picks its way at junctions.
public class Walker extends Mover
{
	// Which way the walker turns; see mirrorDirection.
	boolean mirrored;

	public Walker(GameLevel theGame, Tile type, int y, int x)
	{
		super(theGame, type, y, x);
		this.mirrored = true;
	}

	/**
	 * The direction the walker turns to from d.
	 */
	public int mirrorDirection(int d)
	{
		int md = -1;
		// Fixed turn table: 0→2, 2→3, 3→1, 1→0. When mirrored is false the result is reversed.
		if (d == 0)
			md = 2;
		else if (d == 2)
			md = 3;
		else if (d == 3)
			md = 1;
		else if (d == 1)
			md = 0;
		if (!this.mirrored)
			md = GameLevel.reverseDirection(md);
		return md;
	}

	/**
	 * Picks the direction to move in: the one of highest priority that is open, or -1 when none is.
	 */
	public int pickDirection()
	{
		int oneWay = this.direction;
		int bounceWay = this.mirrorDirection(oneWay);
		int[] prefer = new int[4];
		prefer[0] = GameLevel.reverseDirection(oneWay); // reverse
		prefer[2] = oneWay; // straight
		prefer[3] = bounceWay; // bounce
		int d = 0;
		// prefer[1] gets the one direction not already used by reverse, straight or bounce.
		for (int i = 0; i < 4; ++i)
		{
			d = i;
			if (d != prefer[0] && d != prefer[2] && d != prefer[3])
			{
				prefer[1] = d;
				break;
			}
		}
		int directions = 0;
		d = -1;
		// Later entries overwrite d, so the priority runs bounce, then straight, then side, then
		// reverse. This loop changes direction.
		for (int i = 0; i < 4; ++i)
		{
			this.direction = prefer[i];
			if (this.canStep())
			{
				directions++;
				d = this.direction;
			} else if (this.direction == oneWay)
			{
				this.game.moveSprite(this, true);
			}
		}
		// At a four-way junction it keeps going straight if the diagonal cell past the bounce side
		// is free.
		if (directions == 4)
		{
			GridPoint p = this.getTile().neighbor(bounceWay);
			p = p.neighbor(this.mirrorDirection(bounceWay));
			if (this.game.isPassable(p) && this.game.canMoveTo(this, p))
			{
				d = oneWay;
			}
		}
		// Restores the heading that the probing loop overwrote.
		this.direction = oneWay;
		return d;
	}

	public boolean isBusy()
	{
		return this.moving;
	}

	public boolean update(Offset delta)
	{
		if (this.state == Mover.STATE_MOVING)
		{
			int dir = this.pickDirection();
			if (dir >= 0)
				this.faceDirection(dir);
			else
				this.stopMoving();
		}
		return super.update(delta);
	}

}
