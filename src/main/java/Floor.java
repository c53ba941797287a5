import javax.microedition.lcdui.Graphics;

class Floor extends Widget {
    public static int
        typeCount;

    public Floor(int textureIndex, int flags) {
        super(textureIndex, -1, flags);
    }

    public void draw(Graphics dc, int x, int y) {
        // A type index at or above typeCount draws nothing. The source row is typeIndex.
        if (typeIndex < typeCount) {
            GameCanvas.drawImageRegion(dc, MapResources.tileImage, 0, typeIndex, MapResources.tileSize, MapResources.tileHeight, x, y);
        }
    }

}
