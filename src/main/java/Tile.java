import javax.microedition.lcdui.Graphics;

class Tile extends Widget {

	public static int
         gridRows,
             gridColumns;

	public int imageIndex, layer, rotation, subType,
		loadValue, effect;
	public String label;

    public Tile(int typeIndex, int kind, int behavior, int imageIndex,
			int layer, int rotation, int subType, String label) {
		// effect stays 0, because setAttributes is given 0; loadValue is not set here.
		super(typeIndex, kind, behavior);
        setAttributes(imageIndex, layer, rotation, subType,
			0, label);
    }

	public Tile(Tile source) {
		super(0, 0, 0);
        copyFrom(source);
    }

    public void setAttributes(int imageIndex, int layer, int rotation, int subType, int effect, String label) {
        this.imageIndex = imageIndex;
        this.layer = layer;
        this.rotation = rotation;
        this.subType = subType;
        this.label = label;
        this.effect = effect;
    }

	/**
	 * The loadValue field is not copied.
	 */
	public void copyFrom(Tile other) {
        typeIndex = other.typeIndex;
        kind = other.kind;
        behavior = other.behavior;
		setAttributes(other.imageIndex, other.layer, other.rotation, other.subType,
			other.effect, other.label);
	}

    public void draw(Graphics dc, int x, int y) {
		// u is the row and v the column, so with 4 columns type 10 gives u 2 and v 2. gridColumns
		// must be nonzero.
		int u = typeIndex / gridColumns;
        int v = typeIndex - u * gridColumns;
        GameCanvas.drawImageRegion(dc, MapResources.objectImage, u , v,
			MapResources.tileSize, MapResources.tileHeight, x, y);
    }
}
