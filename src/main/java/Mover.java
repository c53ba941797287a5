/*
 * Moves a sprite one map cell at a time, in stepsPerTile pixel steps, and cycles its look through
 * the type indexes in path. Each update first takes one step if the mover is moving and busy. At a
 * cell boundary it asks the game whether the step is allowed. It reports a finished cell through
 * game.moveSprite, a half-made move through game.onTileLeft, and a blocked move through moveSprite
 * with true. After that, the update runs the state countdowns: DELAYED goes to MOVING, a paused
 * MOVING goes to WAITING, and WAITING goes to FINISHED, which removes the sprite and stops render
 * from drawing it.
 */
import javax.microedition.lcdui.Graphics;

// A moving object. It moves one cell in its direction over several steps, and tells the game when
// it is blocked. It shows the types in path in turn.
public class Mover extends Tile
{
	/**
	 * Pixel position, made by MapResources.toPixel; getTile maps it back to a cell.
	 */
	public Offset position;

	/**
	 * When set, render draws here instead of at position.
	 */
	public Offset drawPosition;

	public static final int STATE_DELAYED = 0;

	public static final int STATE_MOVING = 1;

	public static final int STATE_WAITING = 2;

	public static final int STATE_FINISHED = 3;

	public static final int NO_PAUSE = -1;

	protected GameLevel game;

	/**
	 * Steps taken inside the current cell move; it is 0 only between cells.
	 */
	protected int stepCount;

	protected int stepsPerTile;

	protected int pathIndex;

	protected boolean moving;

	protected boolean idle;

	protected int stepWidth;

	protected int stepHeight;

	public int direction;

	// What the mover carries: the load and its type.
	public int load;

	public int loadType;

	/**
	 * Indexes into game.tileset.objectTypes; the current entry's look is copied into this tile.
	 */
	protected int[] path;

	public int state;

	protected int waitTicks;

	/**
	 * NO_PAUSE turns the countdown off.
	 */
	protected int pauseTicks;
	protected int delayTicks;

	public Mover(GameLevel theGame, Tile type, int y, int x)
	{
		super(type);
		this.game = theGame;
		this.stepCount = 0;
		this.moving = false;
		this.idle = true;
		this.direction = 0;
		this.waitTicks = 0;
		this.initFrom(type);
		this.setSpeed(1);
		this.position = MapResources.toPixel(new GridPoint(x, y));
		// Leaves the mover in MOVING with no pause countdown running.
		this.pause(NO_PAUSE);
	}

	public void setPath(int[] p)
	{
		this.path = p;
		this.pathIndex = 0;
		if (this.path != null && this.path.length >= 1)
		{
			// A null or empty path keeps the look the mover already has.
			this.copyFrom(this.game.tileset.objectTypes[this.path[this.pathIndex]]);
		}
	}

	public void initFrom(Tile type)
	{
		int[] array = new int[1];
		array[0] = type.typeIndex;
		this.setPath(array);
	}

	public void setOff(int d)
	{
		// Only the first call sets it off. Later calls while waiting can only shorten waitTicks.
		if (this.state == Mover.STATE_MOVING)
		{
			this.waitTicks = d;
			this.state = Mover.STATE_WAITING;
			this.game.onSetOff(this);
		} else if (this.state == Mover.STATE_WAITING && this.waitTicks > d)
		{
			this.waitTicks = d;
		}
	}

	public void setOffAndUpdate(int d)
	{
		this.setOff(d);
		this.tick();
	}

	public void pause(int p)
	{
		this.state = Mover.STATE_MOVING;
		this.pauseTicks = p;
	}

	public void delay(int d)
	{
		this.state = Mover.STATE_DELAYED;
		this.delayTicks = d;
	}

	public void setSpeed(int s)
	{
		this.stepsPerTile = s;
		// Integer division, so with tileSize 16 and s 2 each step is 8 pixels; any remainder is
		// dropped.
		this.stepWidth = MapResources.tileSize / s;
		this.stepHeight = MapResources.tileHeight / s;
	}

	public boolean isReady()
	{
		return this.state == Mover.STATE_MOVING;
	}

	public GridPoint getTile()
	{
		return MapResources.toCell(this.position);
	}

	public void faceDirection(int d)
	{
		this.direction = d;
		this.moving = true;
		this.idle = false;
	}

	public void stopMoving()
	{
		this.moving = false;
	}

	public boolean isBusy()
	{
		// A move part-way through a cell stays busy until it reaches the next cell.
		return this.moving || !this.idle || this.stepCount != 0;
	}

	public boolean canStep()
	{
		boolean ok = true;
		if (this.stepCount == 0)
		{
			// The game is asked only at a cell boundary, so a move that has begun is always
			// completed.
			ok = this.game.isStepAllowed(this);
		}
		return ok;
	}

	public void nextPathIndex()
	{
		++this.pathIndex;
		if (this.pathIndex >= this.path.length)
		{
			this.pathIndex = 0;
		}
		this.copyFrom(this.game.tileset.objectTypes[this.path[this.pathIndex]]);
	}

	public void tick()
	{
		this.update(new Offset());
	}

	public boolean update(Offset delta)
	{
		boolean moved = false;
		// Cleared first, so a caller sees zero movement on any tick that takes no step.
		delta.setPosition(0, 0);
		if (this.state == Mover.STATE_MOVING && this.isBusy())
		{
			if (this.canStep())
			{
				GridPoint off = new GridPoint(0, 0);
				off = off.neighbor(this.direction);
				delta.setPosition(off.column * this.stepWidth, off.row * this.stepHeight);
				this.position.column += delta.column;
				this.position.row += delta.row;
				++this.stepCount;
				// With stepsPerTile 2, the second step completes the cell and resets the counter.
				if (this.stepCount == this.stepsPerTile)
				{
					this.stepCount = 0;
					this.game.moveSprite(this, false);
					moved = true;
				} else
				{
					Offset partial;
					// Steps back to the tile where this move started. Example: stepWidth 8,
					// stepCount 2, moving +1 in column, column 116 gives 100.
					partial = new Offset(this.position.column - this.stepWidth * this.stepCount
							* off.column, this.position.row - this.stepHeight * this.stepCount
							* off.row);
					this.game.onTileLeft(this, MapResources.toCell(partial));
				}
			} else
			{
				// Blocked at a boundary: the game is told, and the mover stops until it faces a
				// direction again.
				this.game.moveSprite(this, true);
				this.moving = false;
			}
		}
		if (this.kind == 5 && this.state == Mover.STATE_MOVING && !this.moving
				&& this.stepCount == 0 && !moved)
		{
			// A kind-5 mover standing still with no step made loses its path, so the path cycling
			// below stops.
			this.setPath(null);
		}
		if (this.path != null && this.path.length > 1)
		{
			this.nextPathIndex();
		}
		if (this.state == Mover.STATE_DELAYED)
		{
			--this.delayTicks;
			if (this.delayTicks <= 0)
			{
				this.state = Mover.STATE_MOVING;
				// When the delay runs out, the mover resumes moving and the game's onSpriteRemoved
				// is called.
				this.game.onSpriteRemoved(this);
			}
		}
		// Counts down only while moving. Reset to NO_PAUSE so the check fires once.
		if (this.state == Mover.STATE_MOVING && this.pauseTicks != NO_PAUSE)
		{
			--this.pauseTicks;
			if (this.pauseTicks <= 0)
			{
				this.pauseTicks = NO_PAUSE;
				if (this.game.canMove(this))
				{
					this.state = Mover.STATE_WAITING;
					this.game.onSetOff(this);
				}
			}
		}
		// Checked after the pause block, so a mover that enters WAITING this tick already loses
		// one tick here.
		if (this.state == Mover.STATE_WAITING)
		{
			--this.waitTicks;
			if (this.waitTicks <= 0)
			{
				this.state = Mover.STATE_FINISHED;
				this.game.removeSprite(this);
			}
		}
		// Reset every tick, so the mover stays busy only while moving is set or a step is under
		// way.
		this.idle = true;
		return moved;
	}

	public void render(Graphics g)
	{
		if (this.state != Mover.STATE_FINISHED)
		{
			if (this.drawPosition == null)
				super.draw(g, this.position.column, this.position.row);
			else
				super.draw(g, this.drawPosition.column, this.drawPosition.row);
		}
	}
}
