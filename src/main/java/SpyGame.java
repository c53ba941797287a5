public class SpyGame extends GameLevel {

    static final String GAME_NAME = "Spy008";

    static final int LONG_DELAY = 4000, SHORT_DELAY = 150;

    /**
     * ITEM_FLOOR and ITEM_CRATE are both 1, and ITEM_WALL equals ID_PLAYER. Checks compare plain
     * ints, so changing one value changes every check that uses it.
     */
    static final int
    	ITEM_FLOOR = 1,
    	ITEM_WALL = 12,
    	ITEM_CRATE = 1,
        ITEM_EMPTY = 0,
        ITEM_TARGET = 15;

    static final int
        TYPE_NONE = 0, TYPE_SOLID = 1, TYPE_PUSHABLE = 2,
        TYPE_GOAL = 3, TYPE_EXIT = 4, TYPE_PLAYER_START = 6,
        TYPE_BOX_ON_TARGET = 7;

    /**
     * DIR_DOWN2, DIR_LEFT2 and DIR_RIGHT2 are all 2.
     */
    static final int
    	STATE_IDLE = 1,
    	ID_PLAYER = 12,
        ID_BOX = 13,
        DIR_UP2 = 1,
        DIR_DOWN2 = 2,
        DIR_LEFT2 = 2,
        DIR_RIGHT2 = 2;

    /**
     * updateSprite passes this array to setPath, which refers to object type slots 12 and 13.
     */
    int[] explosionPath = { ID_PLAYER, ID_BOX };

    public SpyGame() {
        super(GAME_NAME, ITEM_FLOOR, ITEM_WALL);
    }

	/**
	 * tileTypes needs Floor.typeCount of at least 3. objectTypes needs gridRows*gridColumns of at
	 * least 23, since slot 22 is written. Slots 11 and 14 stay null.
	 */
	public void setupTables(MapResources maps) {
        maps.tileTypes = new Floor[Floor.typeCount];
        maps.tileTypes[0] = new Floor(0, TYPE_SOLID);
        maps.tileTypes[1] = new Floor(1, TYPE_NONE);
        maps.tileTypes[2] = new Floor(2, TYPE_NONE);

        maps.objectTypes = new Tile[Tile.gridRows * Tile.gridColumns];
        maps.objectTypes[0] = new Tile(0, TYPE_EXIT, TYPE_PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[1] = new Tile(1, TYPE_EXIT, TYPE_NONE, 0, 0, 0, 0, "");
        maps.objectTypes[2] = new Tile(2, TYPE_GOAL, TYPE_GOAL, 0, 0, 0, 0, "");
        maps.objectTypes[3] = new Tile(3, TYPE_EXIT, TYPE_PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[4] = new Tile(4, TYPE_PUSHABLE, TYPE_SOLID, 0, 0, 0, 0, "");
        maps.objectTypes[5] = new Tile(5, TYPE_EXIT, TYPE_PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[6] = new Tile(6, TYPE_EXIT, TYPE_NONE, 0, 0, 0, 0, "");
        maps.objectTypes[7] = new Tile(7, TYPE_EXIT, TYPE_NONE, 0, 0, 0, 0, "");
        maps.objectTypes[8] = new Tile(8, TYPE_GOAL, TYPE_NONE, 0, 0, 0, 0, "");
        maps.objectTypes[9] = new Tile(9, TYPE_PUSHABLE, TYPE_SOLID, 0, 0, 0, 0, "");
        maps.objectTypes[10] = new Tile(10, TYPE_GOAL, TYPE_NONE, 0, 0, 0, 0, "");

        maps.objectTypes[ID_PLAYER] = new Tile(ID_PLAYER, TYPE_EXIT, TYPE_NONE, 0, 0, 0, 0, "");
        maps.objectTypes[ID_BOX] = new Tile(ID_BOX, TYPE_EXIT, TYPE_NONE, 0, 0, 0, 0, "");
        // Slots 15 to 22 are the player frames. sendInput builds paths from ITEM_TARGET+dir and
        // ITEM_TARGET+dir+4, so dir 0..3 selects 15..18 and 19..22.
        maps.objectTypes[ITEM_TARGET] = new Tile(ITEM_TARGET, 5, TYPE_NONE, 0, 0, 0, 0, "");

		maps.objectTypes[16] = new Tile(16, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[17] = new Tile(17, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[18] = new Tile(18, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[19] = new Tile(19, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[20] = new Tile(20, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[21] = new Tile(21, 5, TYPE_NONE, 0, 0, 0, 0, "");
		maps.objectTypes[22] = new Tile(22, 5, TYPE_NONE, 0, 0, 0, 0, "");

        // The Tile constructor leaves the effect field at 0, so the values are assigned
        // here.
        maps.objectTypes[3].effect = DIR_UP2;
        maps.objectTypes[ID_PLAYER].effect = DIR_UP2;
        maps.objectTypes[ID_BOX].effect = DIR_UP2;
        maps.objectTypes[6].effect = DIR_UP2;
        maps.objectTypes[7].effect = DIR_UP2;

        maps.objectTypes[1].effect = DIR_DOWN2;
        maps.objectTypes[1].effect = DIR_DOWN2;

        // The Tile solid field stays 0 unless it is set here.
        maps.objectTypes[2].loadValue = 1;
        maps.objectTypes[4].loadValue = 1;
	}

    /**
     * Rebuilds the player from slot 15 for every level. Counts entities whose typeIndex is 0 into
     * counts[0], which updateSprite counts down to trigger levelUp.
     */
    public void loadLevel(int newLevel) {
        super.loadLevel(newLevel);
        player.initFrom(tileset.objectTypes[ITEM_TARGET]);

        for (int i = 0; i < levelData.entities.size(); i++) {
            Mover widget = (Mover) levelData.entities.elementAt(i);
            if (widget.typeIndex == TYPE_NONE) {
                levelData.counts[0]++;
            }
        }


	}

	public Mover createSprite(Tile tile, int x, int y) {
        Mover sprite;
		// Types 6 and 7 become Walkers. Only type 6 is mirrored.
		if (tile.typeIndex == TYPE_PLAYER_START || tile.typeIndex == TYPE_BOX_ON_TARGET) {
        	Walker walker = new Walker(this, tile, x, y);
        	if (tile.typeIndex == TYPE_PLAYER_START) {
        		walker.mirrored = true;
        	} else {
	        	walker.mirrored = false;
        	}
        	sprite = walker;
		} else {
        	sprite = super.createSprite(tile, x, y);
		}
        return sprite;
	}

	public int getStartLevel() { return 1; }

    /**
     * The frame delay in milliseconds: 4000 while a level change is pending,
     * otherwise 150. run() uses it as the frame time and as the paused sleep.
     */
    protected int getFrameDelay() {
        return (levelPending ? LONG_DELAY : SHORT_DELAY);
    }

    public void onTileEntered(Mover spr, Tile tile, GridPoint cell) {
		super.onTileEntered(spr, tile, cell);
        spr.loadValue = TYPE_NONE;
        // When spr.kind is 5 and the tile is an exit, the first spriteIndex cell holding 2 is set
        // to -1. The return stops the scan after that one cell.
        if (spr.kind == 5 && tile.typeIndex == TYPE_EXIT) {
            for (int row = 0; row < levelData.rows; row++) {
                for (int column = 0; column < levelData.columns; column++) {
                    if (levelData.spriteIndex[row][column] == TYPE_PUSHABLE) {
                        levelData.spriteIndex[row][column] = -1;
                        return;
                    }
                }
            }
        }
	}

	public boolean isEnemy(Mover spr) {
        return (spr.typeIndex == TYPE_PLAYER_START || spr.typeIndex == TYPE_BOX_ON_TARGET);
    }

	/**
	 * Returns true when the cell in direction 0 is inside the level, holds no sprite and is not
	 * the player's cell.
	 */
	public boolean isUnsupported(Mover spr) {
		GridPoint cell = MapResources.toCell(spr.position).neighbor(0);
        Tile tile = levelData.getSpriteAt(cell.row, cell.column);
		boolean result = (levelData.isInside(cell) && tile == null) &&
			!(cell.samePosition(player.getTile()));
        return result;
	}

    public void startFalling(Mover spr)
    {
        spr.faceDirection(0);
    }

    /**
     * targetCell is the sprite's own cell, or the next cell in its direction when blocked is set.
     * Only the player goes through the base move.
     */
    public void moveSprite(Mover sprite, boolean blocked) {
        GridPoint targetCell = MapResources.toCell(sprite.position);
        if (blocked) {
			targetCell = targetCell.neighbor(sprite.direction);
		}

        if (isPlayer(sprite)) {
			super.moveSprite(sprite, blocked);
		}

		if (sprite.behavior == TYPE_PUSHABLE && isUnsupported(sprite)) {
			startFalling(sprite);
		}

		if (blocked && sprite.typeIndex == TYPE_GOAL && sprite.moving) {
			sprite.onStep(TYPE_PUSHABLE);
		}

		Mover neighbor = levelData.findEntity(targetCell.row, targetCell.column);
        // When the lookup finds this sprite itself and the player shares the cell, the player is
        // treated as the neighbour.
        if (neighbor == sprite && !isPlayer(sprite) && targetCell.samePosition(player.getTile())) {
        	neighbor = player;
        }

        if (neighbor != null && neighbor != sprite) {

			if ((isPlayer(sprite) || isEnemy(sprite)) &&
                neighbor.behavior == TYPE_PUSHABLE && neighbor.moving) {

					sprite.onStep(TYPE_PUSHABLE);
			}

			if (sprite.behavior == TYPE_PUSHABLE && sprite.moving &&
				neighbor.typeIndex == TYPE_GOAL) {

				neighbor.onStep(TYPE_PUSHABLE);
			}

			if ((!isEnemy(sprite) && isEnemy(neighbor)) || isPlayer(neighbor)) {
	            neighbor.onStep(TYPE_PUSHABLE);
			}
		}
    }

    /**
     * A sprite with effect 2 becomes object type 1, is paused with -1, and lowers the
     * remaining count. The level ends when the count reaches 0 or below.
     */
    public void updateSprite(Mover sprite) {
        if (sprite.effect == TYPE_PUSHABLE) {
            sprite.copyFrom(tileset.objectTypes[ITEM_CRATE]);
            sprite.pause(-1);

            if (--levelData.counts[0] <= 0) {
                levelUp = true;
            }

        } else if (sprite.effect == TYPE_SOLID || isPlayer(sprite)) {
            sprite.setPath(explosionPath);
        }

    }

    /**
     * This only acts when the sprite stands on a tile with effect 1. Each neighbour whose
     * kind is 4 is cast to Mover, so it must be one. Other neighbours are cleared from
     * spriteIndex. The base push always runs afterwards.
     */
    public void removeSprite(Mover sprite) {
		GridPoint cell = MapResources.toCell(sprite.position);
        Tile tile = levelData.getSpriteAt(cell.row, cell.column);

		if (tile != null && tile.effect == TYPE_SOLID) {
			Tile[] surrounding = levelData.getNeighbors(cell);
			for (int dir = 0; dir < 4; dir++) {
				if (surrounding[dir] == null) {
					continue;
				}

                if (surrounding[dir].kind == TYPE_EXIT) {
                    Mover pushed = (Mover) surrounding[dir];
                    if (pushed.isReady()) {
                        if (isPlayer(pushed) || pushed.effect == TYPE_SOLID) {
                            pushed.queueStep(TYPE_PUSHABLE);
                        } else {
                            pushed.queueStep(TYPE_NONE);
                        }
                    }
                } else {
                    GridPoint neighbor = cell.neighbor(dir);
                    levelData.spriteIndex[neighbor.row][neighbor.column] = -1;
                }
            }

            if (cell.isAdjacent(MapResources.toCell(player.position))) {
				player.queueStep(TYPE_PUSHABLE);
			}
        }

        super.removeSprite(sprite);
    }

    protected Mover createPlayer() {
		Mover player = new Mover(this, tileset.objectTypes[ITEM_TARGET], 0, 0);
        // Speed 2.
        player.setSpeed(TYPE_PUSHABLE);
        return player;
    }

    public boolean stepPlayer() {
        super.stepPlayer();

        // Sprite checks run only when stepCounter is 0. The return value is true once the player's
        // state is 3.
        if (stepCounter == 0) {
            for (int i = 0; i < levelData.entities.size(); i++) {
                Mover spr = (Mover) levelData.entities.elementAt(i);
                if (spr.behavior == TYPE_PUSHABLE && isUnsupported(spr)) {
                    startFalling(spr);
                }

                if (spr.isReady() && spr.typeIndex == TYPE_NONE) {
                    GridPoint cellPos = MapResources.toCell(spr.position).neighbor(0);
                    Mover target = levelData.findEntity(cellPos.row, cellPos.column);
                    if (target != null && target.effect == TYPE_PUSHABLE) {
                        spr.queueStep(TYPE_SOLID);
                        target.pause(TYPE_SOLID);
                    }
                }
            }
        }

        return player.state == 3;
    }

    public void sendInput(int dir) {
        // Input is ignored while the player is mid-step, so a path is never replaced part way
        // through.
        if (running && player != null && player.stepCount == 0) {
			player.faceDirection(dir);
            int[] path = { ITEM_TARGET + dir, ITEM_TARGET + dir + 4 };
            player.setPath(path);
        }
    }
}
