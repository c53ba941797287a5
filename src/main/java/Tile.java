import javax.microedition.lcdui.Graphics;

class Tile extends Widget {

	public static int
         gridWidth,
             gridHeight;

	public int imageIndex, layer, rotation, subType,
		solid, pushDirection;
	public String label;

    public Tile(int typeIndex, int solid, int pushDirection, int imageIndex,
			int layer, int rotation, int subType, String label) {
		// solid and pushDirection go to Widget. The Tile fields of the same names remain 0,
		// because setAttributes is given 0.
		super(typeIndex, solid, pushDirection);
        setAttributes(imageIndex, layer, rotation, subType,
			0, label);
    }

	public Tile(Tile source) {
		super(0, 0, 0);
        copyFrom(source);
    }

    public void setAttributes(int imageIndex, int layer, int rotation, int subType, int roughness, String label) {
        this.imageIndex = imageIndex;
        this.layer = layer;
        this.rotation = rotation;
        this.subType = subType;
        this.label = label;
        // The roughness argument is stored as pushDirection.
        this.pushDirection = roughness;
    }

	/**
	 * The solid field is not copied.
	 */
	public void copyFrom(Tile other) {
        posX = other.posX;
        posY = other.posY;
        extent = other.extent;
		setAttributes(other.imageIndex, other.layer, other.rotation, other.subType,
			other.pushDirection, other.label);
	}

    public void draw(Graphics dc, int x, int y) {
		// u is posX / gridHeight and v is the remainder, so with gridHeight 4, posX 10 gives u 2
		// and v 2. gridHeight must be nonzero.
		int u = posX / gridHeight;
        int v = posX - u * gridHeight;
        GameCanvas.drawImageRegion(dc, MapResources.objectImage, u , v,
			MapResources.tileSize, MapResources.tileHeight, x, y);
    }
}
