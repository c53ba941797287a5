/*
 * Runs a tile-based level on a canvas and draws it. startLevel stops and joins any earlier loop
 * thread, rebuilds the level through the GameLevel, then starts a thread whose run() updates the
 * game under a lock on the game object, repaints and waits out each frame until game.running turns
 * false. paint draws the background, the world shifted by the map origin, and an overlay, through
 * a back buffer when the canvas is not double-buffered. centerView and scrollView move the map
 * origin, clamped to the map's pixel size minus the content size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScreen extends GameScreenBase implements Runnable {

	static final int STATUS_LEVEL_CLEARED = 0, STATUS_ALL_CLEARED = 1, STATUS_GAME_OVER = 2;

    /**
     * bindGame also sets game.screen to this screen, so the two refer to each other.
     */
    protected GameLevel game;
	protected Mover player;

    protected Rect viewport;
    protected Image backBuffer;
    protected Graphics backGraphics;

	private Thread loopThread;
    private int loopCounter;

    /**
     * Holds the level-cleared screen that run() adds before the frame wait and pops after it.
     */
    protected WrappedText messageBox;
    protected boolean storyShown;

    public GameScreen(GameMidlet midlet, GameLevel game) {
        bindGame(game);
    }

    private void bindGame(GameLevel game) {
        this.game = game;
        game.screen = this;
        this.player = game.player;

        inputLocked = false;

        storyShown = false;

        if (!isDoubleBuffered()) {
        	// The buffer matches contentBounds in size and paint copies it to the screen at 0, 0.
        	backBuffer = Image.createImage(contentBounds.width, contentBounds.height);
        }
    }


    public void continueGame() {
        startLevel(game.level);
    }

    public void startGame() {
        startLevel(game.getStartLevel());
    }

	public void startLevel(int level) {
		// The previous loop is stopped and joined before the level is rebuilt, so two loop threads
		// never update the same game. Interrupting ends its sleeps and any serviceRepaints wait for
		// this event thread. A join failure is only logged.
		stopGame();
		if (loopThread != null) {
			try {
				while (loopThread.isAlive()) {
					loopThread.interrupt();
					loopThread.join(100);
				}
			} catch (Exception ex) {
				System.err.println("Error: " + ex.getMessage());
			}
		}

        game.beginLevel(level);

		super.startGame();
        // loadLevel is given game.level, not the level argument, so it loads whatever number
        // beginLevel left there.
        game.loadLevel(game.level);

        // storyShown makes the story screen appear once per screen, on the first entry to the
        // start level.
        if (!storyShown && game.level == game.getStartLevel()) {
            storyShown = true;
            pushScreen(storyScreen, true);
        }

        repaintNow();

		loopThread = new Thread(this);
		loopThread.start();
	}

    public void stopGame() {
        // Stopping under the game lock keeps this from interleaving with the game.update() call
        // that run() makes under the same lock.
        synchronized (game) {
            super.stopGame();
        }
    }

    public void showStatusScreen() {
        // Locking input also makes run() sleep instead of updating while the status screen is up.
        lockInput();

        statusScreen.addItem();

        String resultText = "总共有" + formatLevel(game.maxLevel);
        statusScreen.wrapText(resultText);
        resultText = "当前为第" + formatLevel(game.level);
        statusScreen.wrapText(resultText);

        pushScreen(statusScreen, true);
    }

    protected void paintOverlay(Graphics dc) {
    }

    public void run() {
        while (game.running) {
        	// While input is locked or the game is paused, the loop only sleeps one frame delay
        	// and checks game.running again, so the game is not updated.
        	if (inputLocked || paused) {
        		sleepMillis(game.getFrameDelay());
        		continue;
        	}

        	long startTimestamp = System.currentTimeMillis();
            synchronized (game) {
                game.update();
            }

            // The repaint happens outside the lock, after this frame's update.
            repaintNow();

            if (game.running) {
                // A pending level change shows the cleared message for one frame wait, then
                // removes it; in SpyGame getFrameDelay returns 4000 rather than 150 while
                // levelPending is set.
                if (game.levelPending) {
                    messageBox = addTextScreen(getStatusText(STATUS_LEVEL_CLEARED));
                }

                waitFrame(startTimestamp, game.getFrameDelay());

                if (game.levelPending) {
                    popScreen(messageBox);
                }

                continue;
            }

            // Reached only once game.running is false after an update; the game is stopped and the
            // final message added, and the while test then ends the loop.
            stopGame();

            if (game.allCleared) {
                addTextScreen(getStatusText(STATUS_ALL_CLEARED));
            } else {
                String rawText = getStatusText(STATUS_GAME_OVER);
                // getStatusText may return null. An override can return null for STATUS_GAME_OVER,
                // and the base returns null for unknown codes.
                if (rawText != null) {
                    addTextScreen(rawText);
                }
            }


        }

    }

    public String getStatusText(int result) {
        String text = null;
        if (result == STATUS_LEVEL_CLEARED) {
            text = "顺利过关";
        } else if (result == STATUS_ALL_CLEARED) {
			text = "全部通关";
        } else if (result == STATUS_GAME_OVER) {
			text = "游戏结束";
        }
        return text;
	}

    public int columnCount() {
        // Rounds up without floating point: a width of 170 with tileSize 16 gives 169 / 16 + 1 =
        // 11, and a width of 0 still gives 1 because Java division truncates toward zero.
        return ((contentBounds.width - 1) / MapResources.tileSize) + 1;
    }

    public int rowCount() {
        return ((contentBounds.height - 1) / MapResources.tileHeight) + 1;
    }

    public void computeVisibleRange(GridPoint firstCell, GridPoint lastCell) {
        firstCell.copyFrom(MapResources.toCell(game.levelData.origin));
        // lastCell is firstCell plus the full count, so the inclusive loops in drawCells cover one
        // extra cell for a partly scrolled edge.
        lastCell.setPosition(columnCount() + firstCell.column, rowCount() + firstCell.row);
    }

    /**
     * centerView sets scrollsHorizontally and scrollsVertically. The view scrolls only while the
     * player heads away from the centre on a scrollable axis.
     */
    public boolean isScrolling() {
		TileMap level = game.levelData;
        if (!level.scrollsHorizontally && !level.scrollsVertically) {
        	return false;
        }

        // localPos is compared with half the content width or height, so with a width of 176 a
        // player heading right at local column 100 scrolls, while one at 80 does not.
        GridPoint localPos = level.toLocal(player.position);
        int dir = player.direction;
        return (level.scrollsHorizontally &&
        	(dir == GameLevel.DIR_LEFT && localPos.column < contentBounds.width / 2 ||
        	dir == GameLevel.DIR_RIGHT && localPos.column > contentBounds.width / 2)) ||
        	(level.scrollsVertically &&
                (dir == GameLevel.DIR_UP && localPos.row < contentBounds.height / 2 ||
                dir == GameLevel.DIR_DOWN && localPos.row > contentBounds.height / 2));
    }

    /**
     * On each axis a map larger than the content area turns scrolling on and centres the player
     * only once the player's position passes the content size minus one tile; a smaller map turns
     * scrolling off and gets half the spare space as offset. With content width 176, tileSize 16
     * and player column 200 the target is 200 - 88 = 112.
     */
    public void centerView() {
        TileMap level = game.levelData;
		Offset target = new Offset(0, 0);

        int mapWidth = level.getPixelWidth();
		if (mapWidth > contentBounds.width) {
			level.scrollsHorizontally = true;
			if (player.position.column > contentBounds.width - MapResources.tileSize) {
				target.column = player.position.column - contentBounds.width / 2;
			}
		} else {
			level.scrollsHorizontally = false;
			target.column = (contentBounds.width - mapWidth) / 2;
		}

		int mapHeight = level.getPixelHeight();
		if (mapHeight > contentBounds.height) {
			level.scrollsVertically = true;
			if (player.position.row > contentBounds.height - MapResources.tileHeight) {
				target.row = player.position.row - contentBounds.height / 2;
			}
		} else {
			level.scrollsVertically = false;
			target.row = (contentBounds.height - mapHeight) / 2;
		}

		target.clampTo(0, level.getPixelWidth() - contentBounds.width,
			0, level.getPixelHeight() - contentBounds.height);
        level.setOrigin(target);
    }

    public void scrollView(Offset delta) {
        TileMap level = game.levelData;

        if (!isScrolling()) {
        	return;
        }

        // The delta is added to the current origin and clamped to the same range as in centerView.
        Offset target = new Offset(level.origin.column + delta.column, level.origin.row + delta.row);
        target.clampTo(0, level.getPixelWidth() - contentBounds.width,
			0, level.getPixelHeight() - contentBounds.height);
        level.setOrigin(target);
    }

	protected void clearBackground(Graphics dc) {
		dc.setColor(backColor);
        dc.fillRect(contentBounds.left, contentBounds.top,
            contentBounds.width, contentBounds.height);
	}

    protected void paintWorld(Graphics dc) {
		TileMap level = game.levelData;

        // Shifting by the negative origin lets cells be drawn at their map pixel positions, such
        // as j * tileSize.
        dc.translate(-level.origin.column, -level.origin.row);

        Rect oldClip = saveClip(dc);
        drawCells(dc);
        player.render(dc);

		restoreClip(dc, oldClip);
		// Translating by the negative current translation returns it to zero, whatever it was
		// before.
		dc.translate(-dc.getTranslateX(), -dc.getTranslateY());
    }

	protected void drawCells(Graphics dc) {
        TileMap map = game.levelData;
		GridPoint firstCell = new GridPoint();
		GridPoint lastCell = new GridPoint();
        computeVisibleRange(firstCell, lastCell);

        for (int i = firstCell.row; i <= lastCell.row; i++) {
			int ypos = i * MapResources.tileHeight;
            for (int j = firstCell.column; j <= lastCell.column; j++) {
				int xpos = j * MapResources.tileSize;
                Floor floor = map.getTile(i, j);
                if (floor != null) {
                    floor.draw(dc, xpos, ypos);
                }

                Tile spr = map.findSprite(i, j, false);
                if (spr != null) {
                    spr.draw(dc, xpos, ypos);
                }
            }
        }

        // Entities are drawn after all cells, above floors and cell sprites, and only when their
        // cell is inside the visible range.
        int count = map.entities.size();
        for (int i = 0; i < count; i++) {
            Mover spr = (Mover) map.entities.elementAt(i);
            GridPoint cellPos = MapResources.toCell(spr.position);
            if (firstCell.column <= cellPos.column && cellPos.column <= lastCell.column &&
                firstCell.row <= cellPos.row && cellPos.row <= lastCell.row) {
            	spr.render(dc);
            }
        }

	}

    protected void paint(Graphics dc) {
        if (backBuffer != null) {
        	backGraphics = backBuffer.getGraphics();
		} else {
			backGraphics = dc;
		}

    	clearBackground(backGraphics);
        paintWorld(backGraphics);
        paintOverlay(backGraphics);

		if (dc != backGraphics) {
			dc.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

        // super.paint runs last on dc, so anything the base draws lies above the world and
        // overlay.
        super.paint(dc);
    }

    protected void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

		// The base handles the key first; movement is ignored for action keys, while another
		// screen is open, or when the game is not active.
		if (isActionKey(keyCode) || hasOpenScreens() || !isGameActive()) {
			return;
		}

        int dir;
        int ga = getGameAction(keyCode);
        // The direction codes also pick the player frame paths.
        switch (ga) {
            case GameCanvas.DOWN: dir = GameLevel.DIR_DOWN; break;
            case GameCanvas.UP: dir = GameLevel.DIR_UP; break;
            case GameCanvas.LEFT: dir = GameLevel.DIR_LEFT; break;
            case GameCanvas.RIGHT: dir = GameLevel.DIR_RIGHT; break;
            default: return;
        }
        game.sendInput(dir);
    }

    protected void keyReleased(int keyCode) {
        // Any key release stops the player, including keys that never started a move.
        game.stopPlayer();
    }



}
