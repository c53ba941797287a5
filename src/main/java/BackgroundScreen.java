/*
 * Draws the level without painting floor type 0, and builds a screen-sized tiled background.
 * cacheBackground reads the tile from GameCanvas.images[1] and writes the tiled result back into
 * that slot, so the tile must be loaded there before it runs. drawCells paints floors and cell
 * sprites row by row over the visible range, then paints the moving entities whose cell falls
 * inside that range.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundScreen extends GameScreen {


    public BackgroundScreen(GameMidlet midlet, GameLevel game) {
        super(midlet, game);
    }

    public String getStatusText(int result) {
        // The calling thread waits a second before the base text is returned; run() in GameScreen
        // calls this on the loop thread, so each status message waits that second.
        GameCanvas.sleepMillis(1000);
        return super.getStatusText(result);
    }

    // Replaces the background tile image with a screen-sized tiled copy.
    public static void cacheBackground() {
        // The canvas is created here only to read the screen width and height.
        GameCanvas canvas = new GameCanvas();
        Rect screen = new Rect();
        screen.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        Image background = Image.createImage(screen.width, screen.height);
        tileImage(background.getGraphics(), screen, GameCanvas.images[1]);
        // After this, readers of images[1] get the screen-sized copy instead of the single tile.
        GameCanvas.images[1] = background;
    }

    /**
     * Fills the area with backColor, tiles the image over it, then restores the caller's clip. The
     * tile must have nonzero width and height, or the divisions below throw ArithmeticException.
     */
    public static void tileImage(Graphics tsg,
                                 Rect area,
                                 Image tile) {
        int oldX = tsg.getClipX(),
                oldY = tsg.getClipY(),
                oldWidth = tsg.getClipWidth(),
                oldHeight = tsg.getClipHeight();

        // The clip keeps the last, partly outside row and column of tiles from drawing past the
        // area.
        tsg.setClip(area.left, area.top, area.width, area.height);
        int tw = tile.getWidth(), th = tile.getHeight();

        tsg.setColor(GameCanvas.backColor);
        tsg.fillRect(area.left, area.top, area.width, area.height);
        // The <= bounds add one row and column for a partial tile at the far edge: a height of 100
        // with th 32 gives y 0 to 3, drawing rows at 0, 32, 64 and 96, the last clipped to 4
        // pixels.
        for (int y = 0; y <= area.height / th; y++) {
            for (int x = 0; x <= area.width / tw; x++) {
                tsg.drawImage(tile, area.left + x * tw,
                        area.top + y * th,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        tsg.setClip(oldX, oldY, oldWidth, oldHeight);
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
                // floor type 0 is left undrawn so the background shows through
                if (floor != null && floor.typeIndex != 0) {
                    floor.draw(dc, xpos, ypos);
                }

                Tile spr = map.findSprite(i, j, false);
                if (spr != null) {
                    spr.draw(dc, xpos, ypos);
                }
            }
        }

        // Entities are drawn after every cell so they lie above floors and cell sprites.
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
}
