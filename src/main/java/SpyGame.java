public class SpyGame extends GameLevel {

    static final String GAME_NAME = "Spy008";

    static final int LONG_DELAY = 4000, SHORT_DELAY = 150;

    static final int
        LIVES = 1,
        LEVEL_COUNT = 12;

    /**
     * Object types. The player's frames are 15 to 22.
     */
    static final int
        TYPE_NUKE = 0, TYPE_SAFE = 1, TYPE_DOOR = 2,
        TYPE_BOMB = 3, TYPE_KEY = 4, TYPE_ENEMY_MIRRORED = 6,
        TYPE_ENEMY = 7, TYPE_EXPLOSION_FIRST = 12, TYPE_EXPLOSION_LAST = 13,
        TYPE_PLAYER = 15;

    /**
     * Kinds and behaviours, the second and third Tile arguments, and effects: a blast, or a safe
     * that takes a nuke.
     */
    static final int
        KIND_PICKUP = 2, KIND_OBJECT = 3, KIND_ENTITY = 4,
        BLOCKS = 0, ENTERABLE = 1, PUSHABLE = 2, NEEDS_LOAD = 3,
        EFFECT_BLAST = 1,
        EFFECT_SAFE = 2;

    /**
     * The explosion frames, which onSetOff passes to setPath.
     */
    int[] explosionPath = { TYPE_EXPLOSION_FIRST, TYPE_EXPLOSION_LAST };

    public SpyGame() {
        super(GAME_NAME, LIVES, LEVEL_COUNT);
    }

	/**
	 * tileTypes needs Floor.typeCount of at least 3. objectTypes needs gridRows*gridColumns of at
	 * least 23, since slot 22 is written. Slots 11 and 14 stay null.
	 */
	public void setupTables(MapResources maps) {
        maps.tileTypes = new Floor[Floor.typeCount];
        maps.tileTypes[0] = new Floor(0, ENTERABLE);
        maps.tileTypes[1] = new Floor(1, BLOCKS);
        maps.tileTypes[2] = new Floor(2, BLOCKS);

        maps.objectTypes = new Tile[Tile.gridRows * Tile.gridColumns];
        maps.objectTypes[0] = new Tile(0, KIND_ENTITY, PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[1] = new Tile(1, KIND_ENTITY, BLOCKS, 0, 0, 0, 0, "");
        maps.objectTypes[2] = new Tile(2, KIND_OBJECT, NEEDS_LOAD, 0, 0, 0, 0, "");
        maps.objectTypes[3] = new Tile(3, KIND_ENTITY, PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[4] = new Tile(4, KIND_PICKUP, ENTERABLE, 0, 0, 0, 0, "");
        maps.objectTypes[5] = new Tile(5, KIND_ENTITY, PUSHABLE, 0, 0, 0, 0, "");
        maps.objectTypes[6] = new Tile(6, KIND_ENTITY, BLOCKS, 0, 0, 0, 0, "");
        maps.objectTypes[7] = new Tile(7, KIND_ENTITY, BLOCKS, 0, 0, 0, 0, "");
        maps.objectTypes[8] = new Tile(8, KIND_OBJECT, BLOCKS, 0, 0, 0, 0, "");
        maps.objectTypes[9] = new Tile(9, KIND_PICKUP, ENTERABLE, 0, 0, 0, 0, "");
        maps.objectTypes[10] = new Tile(10, KIND_OBJECT, BLOCKS, 0, 0, 0, 0, "");

        maps.objectTypes[TYPE_EXPLOSION_FIRST] = new Tile(TYPE_EXPLOSION_FIRST, KIND_ENTITY, BLOCKS, 0, 0, 0, 0, "");
        maps.objectTypes[TYPE_EXPLOSION_LAST] = new Tile(TYPE_EXPLOSION_LAST, KIND_ENTITY, BLOCKS, 0, 0, 0, 0, "");
        // Slots 15 to 22 are the player frames. sendInput builds paths from TYPE_PLAYER+dir and
        // TYPE_PLAYER+dir+4, so dir 0..3 selects 15..18 and 19..22.
        maps.objectTypes[TYPE_PLAYER] = new Tile(TYPE_PLAYER, 5, BLOCKS, 0, 0, 0, 0, "");

		maps.objectTypes[16] = new Tile(16, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[17] = new Tile(17, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[18] = new Tile(18, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[19] = new Tile(19, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[20] = new Tile(20, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[21] = new Tile(21, 5, BLOCKS, 0, 0, 0, 0, "");
		maps.objectTypes[22] = new Tile(22, 5, BLOCKS, 0, 0, 0, 0, "");

        // The Tile constructor leaves the effect field at 0, so the values are assigned
        // here.
        maps.objectTypes[TYPE_BOMB].effect = EFFECT_BLAST;
        maps.objectTypes[TYPE_EXPLOSION_FIRST].effect = EFFECT_BLAST;
        maps.objectTypes[TYPE_EXPLOSION_LAST].effect = EFFECT_BLAST;
        maps.objectTypes[TYPE_ENEMY_MIRRORED].effect = EFFECT_BLAST;
        maps.objectTypes[TYPE_ENEMY].effect = EFFECT_BLAST;

        maps.objectTypes[TYPE_SAFE].effect = EFFECT_SAFE;

        // The Tile loadValue field stays 0 unless it is set here.
        maps.objectTypes[TYPE_DOOR].loadValue = 1;
        maps.objectTypes[TYPE_KEY].loadValue = 1;
	}

    /**
     * Rebuilds the player from slot 15 for every level. Counts the nukes into counts[0], which
     * onSetOff counts down to trigger levelUp.
     */
    public void loadLevel(int newLevel) {
        super.loadLevel(newLevel);
        player.initFrom(tileset.objectTypes[TYPE_PLAYER]);

        for (int i = 0; i < levelData.entities.size(); i++) {
            Mover widget = (Mover) levelData.entities.elementAt(i);
            if (widget.typeIndex == TYPE_NUKE) {
                levelData.counts[0]++;
            }
        }


	}

	public Mover createSprite(Tile tile, int x, int y) {
        Mover sprite;
		// Types 6 and 7 become Walkers. Only type 6 is mirrored.
		if (tile.typeIndex == TYPE_ENEMY_MIRRORED || tile.typeIndex == TYPE_ENEMY) {
        	Walker walker = new Walker(this, tile, x, y);
        	if (tile.typeIndex == TYPE_ENEMY_MIRRORED) {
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
     * The frame delay in milliseconds: 4000 while a level change is pending, otherwise 150. run()
     * uses it as the frame time and as the paused sleep.
     */
    protected int getFrameDelay() {
        return (levelPending ? LONG_DELAY : SHORT_DELAY);
    }

    public void onTileEntered(Mover spr, Tile tile, GridPoint cell) {
		super.onTileEntered(spr, tile, cell);
        spr.loadValue = 0;
        // When the player picks up the key, the first door on the map is removed. The return
        // stops the scan after that one cell.
        if (isPlayer(spr) && tile.typeIndex == TYPE_KEY) {
            for (int row = 0; row < levelData.rows; row++) {
                for (int column = 0; column < levelData.columns; column++) {
                    if (levelData.spriteIndex[row][column] == TYPE_DOOR) {
                        levelData.spriteIndex[row][column] = -1;
                        return;
                    }
                }
            }
        }
	}

	public boolean isEnemy(Mover spr) {
        return (spr.typeIndex == TYPE_ENEMY_MIRRORED || spr.typeIndex == TYPE_ENEMY);
    }

	/**
	 * Returns true when the cell below is inside the level, holds no sprite and is not the
	 * player's cell.
	 */
	public boolean isUnsupported(Mover spr) {
		GridPoint cell = MapResources.toCell(spr.position).neighbor(DIR_DOWN);
        Tile tile = levelData.getSpriteAt(cell.row, cell.column);
		return (levelData.isInside(cell) && tile == null) &&
			!(cell.samePosition(player.getTile()));
	}

    public void startFalling(Mover spr)
    {
        spr.faceDirection(DIR_DOWN);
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

		if (sprite.behavior == PUSHABLE && isUnsupported(sprite)) {
			startFalling(sprite);
		}

		if (blocked && sprite.typeIndex == TYPE_BOMB && sprite.moving) {
			sprite.setOffAndUpdate(2);
		}

		Mover neighbor = levelData.findEntity(targetCell.row, targetCell.column);
        // When the lookup finds this sprite itself and the player shares the cell, the player is
        // treated as the neighbour.
        if (neighbor == sprite && !isPlayer(sprite) && targetCell.samePosition(player.getTile())) {
        	neighbor = player;
        }

        if (neighbor != null && neighbor != sprite) {

			if ((isPlayer(sprite) || isEnemy(sprite)) &&
                neighbor.behavior == PUSHABLE && neighbor.moving) {

					sprite.setOffAndUpdate(2);
			}

			if (sprite.behavior == PUSHABLE && sprite.moving &&
				neighbor.typeIndex == TYPE_BOMB) {

				neighbor.setOffAndUpdate(2);
			}

			if ((!isEnemy(sprite) && isEnemy(neighbor)) || isPlayer(neighbor)) {
	            neighbor.setOffAndUpdate(2);
			}
		}
    }

    /**
     * A safe that goes off becomes a plain safe again, with no pause, and lowers the remaining
     * count. The level ends when the count reaches 0 or below.
     */
    public void onSetOff(Mover sprite) {
        if (sprite.effect == EFFECT_SAFE) {
            sprite.copyFrom(tileset.objectTypes[TYPE_SAFE]);
            sprite.pause(Mover.NO_PAUSE);

            if (--levelData.counts[0] <= 0) {
                levelUp = true;
            }

        } else if (sprite.effect == EFFECT_BLAST || isPlayer(sprite)) {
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

		if (tile != null && tile.effect == EFFECT_BLAST) {
			Tile[] surrounding = levelData.getNeighbors(cell);
			for (int dir = 0; dir < 4; dir++) {
				if (surrounding[dir] == null) {
					continue;
				}

                if (surrounding[dir].kind == KIND_ENTITY) {
                    Mover pushed = (Mover) surrounding[dir];
                    if (pushed.isReady()) {
                        if (isPlayer(pushed) || pushed.effect == EFFECT_BLAST) {
                            pushed.setOff(2);
                        } else {
                            pushed.setOff(0);
                        }
                    }
                } else {
                    GridPoint neighbor = cell.neighbor(dir);
                    levelData.spriteIndex[neighbor.row][neighbor.column] = -1;
                }
            }

            if (cell.isAdjacent(MapResources.toCell(player.position))) {
				player.setOff(2);
			}
        }

        super.removeSprite(sprite);
    }

    protected Mover createPlayer() {
		Mover player = new Mover(this, tileset.objectTypes[TYPE_PLAYER], 0, 0);
        // Two steps a tile.
        player.setSpeed(2);
        return player;
    }

    public boolean stepPlayer() {
        super.stepPlayer();

        // Sprite checks run only when stepCounter is 0. The return value is true once the player
        // has finished.
        if (stepCounter == 0) {
            for (int i = 0; i < levelData.entities.size(); i++) {
                Mover spr = (Mover) levelData.entities.elementAt(i);
                if (spr.behavior == PUSHABLE && isUnsupported(spr)) {
                    startFalling(spr);
                }

                if (spr.isReady() && spr.typeIndex == TYPE_NUKE) {
                    GridPoint cellPos = MapResources.toCell(spr.position).neighbor(DIR_DOWN);
                    Mover target = levelData.findEntity(cellPos.row, cellPos.column);
                    if (target != null && target.effect == EFFECT_SAFE) {
                        spr.setOff(1);
                        target.pause(1);
                    }
                }
            }
        }

        return player.state == Mover.STATE_FINISHED;
    }

    public void sendInput(int dir) {
        // Input is ignored while the player is mid-step, so a path is never replaced part way
        // through.
        if (running && player != null && player.stepCount == 0) {
			player.faceDirection(dir);
            int[] path = { TYPE_PLAYER + dir, TYPE_PLAYER + dir + 4 };
            player.setPath(path);
        }
    }
}
