/*
 * Loads the shared tile and object sheets into static fields and converts between grid cells and
 * pixel offsets. Tile width is taken from the tile sheet's height, so tiles are square. Each
 * instance lets the level fill its tables through setupTables and can read a whole resource file
 * into a string.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class MapResources {
	private static final String TILE_IMAGE_PATH = "/tile.png";
	private static final String OBJECT_IMAGE_PATH = "/object.png";
	private static final int BUFFER_SIZE = 1024; 
	public static Image tileImage;
	public static Image objectImage;
	public static int tileSize;
	public static int tileHeight;
	public Floor[] tileTypes;
	public Tile[] objectTypes;
	public Token[] tileSetsData;
	
	public MapResources(GameLevel level) {
		level.setupTables(this);
	}
	
	// 加载资源
	public static void loadImages() {
		tileImage = GameCanvas.loadImage(TILE_IMAGE_PATH);
		objectImage = GameCanvas.loadImage(OBJECT_IMAGE_PATH);
		tileHeight = tileImage.getHeight();
		tileSize = tileHeight;
		// Floor types sit in one row, so their count is the sheet width divided by the tile size.
		Floor.typeCount = tileImage.getWidth() / tileSize;
		// A 64x48 object image with 16-pixel tiles gives 4 columns and 3 rows.
		Tile.gridColumns = objectImage.getWidth() / tileSize;
		Tile.gridRows = objectImage.getHeight() / tileHeight;
	}
	
	public static GridPoint toCell(Offset pos) {
		// Integer division rounds down: with 16-pixel tiles, pixel column 35 falls in cell column
		// 2.
		return new GridPoint(pos.column / tileSize, pos.row / tileHeight);
	}

	public static Offset toPixel(GridPoint cell) {
		// Gives the cell's top-left pixel, and toCell turns that pixel back into the same cell.
		return new Offset(cell.column * tileSize, cell.row * tileHeight);
	}
	
	// 读取资源 
	public String readResource(String path) {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(path);
		} catch (Exception e) {
			System.err.println(new StringBuffer("ReadFile_Error: ").append(e.getMessage()).toString());
		}
		
		if (is == null) {
			return null;
		}
		
		// Bytes are joined before decoding, so no character is split between reads.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[BUFFER_SIZE];
		int bytesRead = 0;
		do {
			try {
				bytesRead = is.read(bytes);
			} catch (Exception e) {
				bytesRead = 0;
			}
			if (bytesRead > 0) {
				buffer.write(bytes, 0, bytesRead);
			}
		} while (bytesRead <= BUFFER_SIZE && bytesRead > 0);
		
		try {
			is.close();
		} catch (Exception e) {
		}
		
		// new String(byte[]) decodes with the platform's default charset.
		return new String(buffer.toByteArray());
	}
}
