/*
 * Runs the rules and frame loop of a tile-based level game on top of the stored record, while
 * subclasses supply the player, the tables, the frame delay and the input. While running is true,
 * update loads a pending level, advances the player through stepPlayer, takes lives and, on
 * levelUp, moves to the next level, capping at maxLevel and raising bestLevel. A move is checked
 * by isStepAllowed, which tests the floor with isPassable and then the sprite layer with
 * canMoveTo. After a move, moveSprite sends pickups, blocks, pushes and drops to handlers that
 * change the player's load and empty sprite cells. Each record stores one int: bestLevel or level.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class GameLevel extends PersistentRecord {
	// 整型常量
	// 方向的枚举
	public static final int DIRECTION_COUNT = 4;
	public static final int DIR_DOWN = 0;
	public static final int DIR_RIGHT = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_UP = 3;
	/**
	 * loadLevel joins this prefix with the level number and ".md", so level 3 is read from
	 * "m3.md".
	 */
	private static final String LEVEL_PREFIX = "m";
	protected GameScreen screen;
	public MapResources tileset;
	public TileMap levelData;
	// 玩家相关参数
	public Mover player;
	public int startLives;
	public int lives;
	// 标志: 待加载关口, 全部通关, 升级
	public boolean levelPending;
	public boolean allCleared;
	public boolean levelUp;
	/**
	 * Counts idle frames at a tile boundary, modulo player.stepsPerTile; stepPlayer resets
	 * entities and checks for a finish only when it is zero.
	 */
	public int stepCounter;
	
	// 记录名, 生命数, 最大关口
	public GameLevel(String str, int lives, int maxLevel) {
		super(str);
		this.startLives = lives;
		this.maxLevel = maxLevel;
		this.tileset = new MapResources(this);
		this.player = createPlayer();
	}
	
	// 抽象类的相关方法实现
	// 初始化方法
	protected void initDefaults(int index) {
		// 初始化最佳关口
		if (index == RECORD_BEST) {
			// Only the best-level record gets a default, so other indices leave the fields
			// unchanged.
			this.bestLevel = getStartLevel();
		}
	}
	
	// 写数据
	protected void writeData(DataOutputStream s, int index) {
		// RECORD_BEST stores bestLevel and every other index stores level. A write error is
		// printed and not rethrown.
		try {
			if (index == RECORD_BEST) {
				s.writeInt(this.bestLevel);
			} else {
				s.writeInt(this.level);
			}
		} catch (Exception e) {
			System.err.println(new StringBuffer("OutputData_Error: ").append(e.getMessage()).toString());
		}
	}

	// 读数据
	protected void readData(DataInputStream s, int index) {
		// Mirrors writeData: one int goes into bestLevel or level, chosen by the record index.
		try {
			if (index == RECORD_BEST) {
				this.bestLevel = s.readInt();
			} else {
				this.level = s.readInt();
			}
		} catch (Exception e) {
			System.err.println(new StringBuffer("InputData_Error: ").append(e.getMessage()).toString());
		}
	}
	
	// 重新开始游戏
	public void startGame() {
		beginLevel(getStartLevel());
	}
	
	//开始游戏 
	public void beginLevel(int value) {
		// Lives go back to startLives and all three flags are cleared, and the player's fields are
		// taken again from its object type in the tileset.
		this.level = value ;
		this.lives = this.startLives;
		// Clearing running keeps update idle until it is set again.
		this.running = false;
		this.levelPending = false;
		this.allCleared = false;
		this.levelUp = false;
		this.player.initFrom(this.tileset.objectTypes[this.player.typeIndex]);
		this.player.state = Mover.STATE_MOVING;
	}

	// 加载关口
	public void loadLevel(int levelNum) {
		// Puts the player's pixel position on the map's start cell, facing down with an empty
		// load, then centres the view. The screen field is used here, so it must be set before a
		// level loads.
		this.levelData = new TileMap(this, new StringBuffer(LEVEL_PREFIX).append(Integer.toString(levelNum)).append(".md").toString());
		this.player.position = MapResources.toPixel(this.levelData.startCell);
		this.player.direction = DIR_DOWN;
		this.player.load = 0;
		this.screen.centerView();
		this.stepCounter = 0;
	}
	
	// 返回方向的对立方向
	public static int reverseDirection(int i) {
		// Gives 3 - i for inputs 0 to 3; any other input gives DIR_UP.
		int direction = DIR_UP ;
		switch (i) {
		case DIR_DOWN:
			direction = DIR_UP ; 
			break ; 
		case DIR_RIGHT:
			direction = DIR_LEFT ; 
			break ; 
		case DIR_LEFT:
			direction = DIR_RIGHT ; 
			break ; 
		case DIR_UP:
			direction = DIR_DOWN ; 
			break;
		default:
		}
		return direction;
	}
	
	public boolean isPlayer(Mover mover) {
		// The player is the mover with kind 5, the same value that moveSprite, canMoveTo and
		// onTileLeft test.
		return mover.kind == 5;
	}
	// 判断目标位置是否可通行
	public boolean isPassable(GridPoint pos) {
		// 该位置一定是在地图中
		if (!this.levelData.isInside(pos)) {
			return false;
		}

		// 得到地图格子对象
		Widget widget = this.levelData.getTile(pos.row, pos.column);
		// A null tile is passable; a tile with behavior 0 blocks.
		if (widget != null && widget.behavior == 0) {
			return false;
		}

		return true;
	}

	// 判断一个可移动对象是否可用移动到指定的坐标位置
	public boolean canMoveTo(Mover mover, GridPoint pos) {
		// Reads the sprite layer at pos. An empty cell is open to any mover. A filled cell blocks
		// every mover that is not the player, and for the player the result depends on the
		// sprite's behavior.
		int behavior;

		if (!this.levelData.isInside(pos)) {
			return false;
		}

		Tile tile = this.levelData.getSpriteAt(pos.row, pos.column);
		if (tile != null) {
			if (mover.kind != 5) {
				return false;
			}

			// Example: behavior 2 with the player facing right needs the cell right of pos to have
			// a passable floor and no sprite. Behavior 3 needs player.load to be at least the
			// sprite's loadValue.
			behavior = tile.behavior;
			if (behavior == 0) {
				return false;
			}

			if (behavior == 2) { // 前方一格必须可通行且没有物体
				GridPoint nextCell = pos.neighbor(mover.direction);
				if (!isPassable(nextCell) || this.levelData.getSpriteAt(nextCell.row, nextCell.column) != null) {
					return false;
				}
			} else if (behavior == 3 && this.player.load < tile.loadValue) {
				return false;
			}
		}
		return true;
	}

	// 判断一个对象能否向前移动一步
	public boolean isStepAllowed(Mover mover) {
		// 得到mover对象前方的坐标
		GridPoint pos = mover.getTile().neighbor(mover.direction);
		// The floor test runs first, so canMoveTo only sees cells that are inside the map and have
		// a passable floor.
		if (isPassable(pos)) {
			// 判断一个mover对象是否可用移动到指定的坐标位置					
			return canMoveTo(mover, pos);
		}

		return false;
	}

	// 消耗携带量并移除该物体
	public void dropObject(Mover mover, Tile tile, GridPoint pos) {
		// Takes the sprite's loadValue off the mover's load and empties the cell with -1. For the
		// player, canMoveTo already required load to be at least loadValue.
		mover.load = mover.load - tile.loadValue;
		this.levelData.spriteIndex[pos.row][pos.column] = -1 ; 
	}

	public void onTileEntered(Mover mover, Tile tile, GridPoint pos) {
		// 拾取物品
		mover.loadType += tile.subType ;
		mover.load += tile.loadValue ;
		this.levelData.spriteIndex[pos.row][pos.column] = -1 ;
	}

	public void onTileBlocked(Mover mover, Tile tile, GridPoint pos) {
		mover.setOff(0) ;
	}
	
	// 推动箱子移动
	public void pushEntity(Mover mover, Tile tile, GridPoint pos) {
		// Puts the entity found at pos one cell further in the player's direction and clears its
		// draw offset. It then runs moveSprite for that entity as an unblocked move, which handles
		// sprite contact only if its kind is the player's.
		GridPoint nextCell = pos.neighbor(player.direction);
		Mover mover2 = levelData.findEntity(pos.row, pos.column);
		mover2.position = MapResources.toPixel(nextCell);
		mover2.drawPosition = null; // 清除渲染偏移
		moveSprite(mover2, false);
	}

	public void applyPath(Mover mover, int nextState, int[] nextPath) {
		// The mover is paused into nextState every time, but setPath is called only when a path is
		// given.
		mover.pause(nextState);
		if (nextPath != null) {
			mover.setPath(nextPath);
		}
	}
	
	public void onTileLeft(Mover mover, GridPoint pos) {
		GridPoint nextCell ; 
		if (mover.kind == 5) {
			// 被推动的箱子随mover一起渲染
			nextCell = pos.neighbor(player.direction);
			Mover mover2 = levelData.findEntity(nextCell.row, nextCell.column);
			if (mover2 != null && mover2.behavior == 2) {
				// The box ahead is drawn moved by the player's offset from pos's pixel origin.
				// Example with 16-pixel tiles: the player at column 35 leaving cell column 2
				// (pixel 32), with the box at column 48, gives a draw column of 51.
				Offset drawPos = MapResources.toPixel(pos);
				mover2.drawPosition = new Offset(mover2.position.column + mover.position.column - drawPos.column, mover2.position.row + mover.position.row - drawPos.row);
			}
		}
	}

	// 处理对象移动后与地图物体的交互
	public void moveSprite(Mover mover, boolean blocked) {
		Tile tile;
		GridPoint pos;
		// Only the player deals with sprites, and every mover still reaches onMoveUpdate at the
		// end.
		if (mover.kind == 5) {

			// 得到要处理的坐标位置
			pos = MapResources.toCell(mover.position);
			// 受阻则取前方一格
			if (blocked) {
				// When blocked, the cell ahead is checked; after a step, the current cell.
				pos = pos.neighbor(mover.direction);
			}
			tile  = this.levelData.getSpriteAt(pos.row, pos.column);
			if (tile != null) {
				// Kind 2 is picked up, kind 1 calls onTileBlocked, and kind 4 with behavior 2 is
				// pushed, but only after a finished step.
				if (tile.kind == 2) {
					onTileEntered(mover, tile, pos);
				} else if (tile.kind == 1) {
					onTileBlocked(mover, tile, pos);

				} else if (tile.kind == 4 && tile.behavior == 2 && !blocked) { // 推动箱子
					pushEntity(mover, tile, pos);
				}

				
				// Drops happen only after a step, after any pickup or push above.
				if (!blocked && tile.behavior == 3) {
					dropObject(mover, tile, pos);
				}
			}
		}

		onMoveUpdate(mover, blocked);
	}

	// 留给子类处理
	public void onMoveUpdate(Mover mover, boolean blocked) {
	}

	// 创建mover对象
	public Mover createSprite(Tile tile, int i, int j) {
		return new Mover(this, tile, i, j);
	}

	// 判断对象是否可以移动
	public boolean canMove(Mover mover) {
		return true;
	}
	
	// 从地图中移除对象
	public void removeSprite(Mover mover) {
		// Only removes the mover from the entity list; onSpriteRemoved is not called here.
		this.levelData.entities.removeElement(mover);
	}

	public void onSpriteRemoved(Mover mover) {
	}

	public void onSetOff(Mover mover) {
	}

	// 移动玩家一步,移动玩家一次 
	public boolean stepPlayer() {
		// player.update fills delta with this frame's scroll, and the view scrolls every frame,
		// not only at tile boundaries.
		boolean finished = false;
		Offset delta = new Offset();
		boolean moved = player.update(delta);
		
		// Example: with stepsPerTile 4 and the player standing at a boundary, entities reset every
		// fourth frame, while a frame that moves at a boundary resets them at once.
		if (player.stepCount == 0) {
			if (moved) {
				stepCounter = 0;
			} else {
				stepCounter++;
				stepCounter %= player.stepsPerTile;
			}
			if (stepCounter == 0) {
				levelData.resetEntities();
				// 玩家结束时本次结束
				finished = (this.player.state == Mover.STATE_FINISHED);
			}
		}
		screen.scrollView(delta);

		return finished;
	}

	// 更新游戏状态
	public void update() {
		if (this.running) {
			// Loading a pending level uses up the whole frame, and the player is not stepped in
			// it.
			if (this.levelPending) { // 加载待加载的关口
				this.levelPending = false;
				loadLevel(level);
				return;
			}

			// 移动接下来的一步,
			boolean finished = stepPlayer();
			if (finished) {
				// 生命值为0失败结束
				if (this.lives <= 0) {
					this.running = false;
					return;
				} else {
					this.lives--; // 生命消失
				}
			}

			// 是否是升级阶段
			if (this.levelUp) {
				// Example: with maxLevel 10 at level 10, level becomes 11 and is clamped back to
				// 10, allCleared is set and running stops. Below the cap, the next frame loads the
				// new level. bestLevel only ever grows.
				this.level++;
				if (this.level > this.maxLevel) {
					this.level = this.maxLevel;
					this.allCleared = true;
					this.running = false;
				} else {
					this.levelPending = true;
				}

				if (this.level > this.bestLevel) {
					this.bestLevel = this.level;
				}

				this.levelUp = false;
			}
		}
	}

	public void onLevelChanged(int level) {
	}

	public void stopPlayer() {
		this.player.stopMoving();
	}

	// 抽象接口
	abstract int getStartLevel();

	/**
	 * Called from the constructor once the tileset exists.
	 */
	protected abstract Mover createPlayer();

	protected abstract int getFrameDelay();
	
	/**
	 * Called from the MapResources constructor, before createPlayer, to fill that object's tables.
	 */
	public abstract void setupTables(MapResources resources);

	public abstract void sendInput(int dir);
}
