import java.util.Vector;

/**
 * 游戏地图。
 */

class TileMap {
    public static final int cellWidth = 3;
    /**
     * 地图尺寸。
     */
    public int rows, columns;

    /**
     * 地图的当前显示偏移值。
     */
    public Offset origin = new Offset();

    /**
     * 地形类型。
     */
    public byte[][] tileIndex;
    /**
     * 物体类型。
     */
    public byte[][] spriteIndex;
    /**
     * 区域类型。
     */
    public byte[][] zoneIndex;
    /**
     * 标题。
     */
    public String title;
    /**
     * 图像资源。
     */
    private MapResources resources;
    /**
     * 游戏关卡。
     */
    private GameLevel level;
    public boolean scrollsHorizontally;
    public boolean scrollsVertically;
    public int[] counts = new int[3];
    /**
     * 光标位置。
     */
    public GridPoint startCell = new GridPoint();

    /**
     * 活动物体。
     */
    public Vector entities = new Vector();

    
    /**
     * The map is parsed right away. When the resource yields null, rows and columns stay 0, so
     * every bounds check fails and all lookups return null.
     */
    public TileMap(GameLevel level, String input) {
        this.rows = 0;
        this.columns = 0;
        this.level = level;
        this.resources = level.tileset;
        this.parseMapData(this.resources.readResource(input));
        this.scrollsHorizontally = false;
        this.scrollsVertically = false;
    }

    /**
     * The data is a run of hex tokens split by any non-hex characters. Token 1 is the row count
     * (rows) and token 2 the cells per row (columns); the rest fill the grid row by row. The first
     * character must be a hex digit, or the first substring fails to parse. More than rows×columns
     * cells runs past the last row and throws.
     */
    public void parseMapData(String data) {
        if (data == null) {
            return;
        }
        int lo = 0;
        int hi = 0;
        int dataLen = data.length();
        int row = 0;
        int column = 0;
        // The pre-increment with <= lets hi reach dataLen, so a final token without a trailing
        // separator is still closed.
        while (++hi <= dataLen) {
            // 字符串末尾同样结束当前单元.
            if (hi == dataLen || !isHexDigit(data.charAt(hi))) {
                // 取当前单元的十六进制值.
                String c = data.substring(lo, hi);
                // A cell token packs up to three bytes. "1A0305" gives zone 0x1A, sprite 0x03 and
                // tile 0x05, while "05" gives only tile 5, with zone and sprite -1.
                int num = Integer.parseInt(c, 16);
                if (this.rows == 0) {
                	this.rows = num;  // 第1个值为地图行数.
                } else if (this.columns == 0) {
                	this.columns = num;  // 第2个值为每行单元数.
                    this.tileIndex = new byte[this.rows][this.columns];  // 创建地形索引.
                    this.spriteIndex = new byte[this.rows][this.columns];  // 创建物件索引.
                    this.zoneIndex = new byte[this.rows][this.columns];  // 创建区域索引.
                } else {
                    // The wrap happens only when the next cell arrives, so the row index moves
                    // past rows-1 only if extra cells follow.
                    if (column >= this.columns) {  // 换行.
                        row++;  // 换行.
                        column = 0;
                    }
                    if (c.length() > 4) {
                    	// In every layer, byte values 0x80 and above turn negative after the cast
                    	// and read as "none", just like -1.
                    	this.zoneIndex[row][column] = (byte) ((num >> 16) & 0xff);  // 取高位区域字节值 & 0xFF
                        // Each cell with a zone overwrites the start cell, so the last such cell in
                        // the data wins.
                        if (this.zoneIndex[row][column] >= 0) {
                        	// 记录光标位置.
                            this.startCell.setPosition(column, row);
                        }
                    } else  {
                    	this.zoneIndex[row][column] = -1; // 无区域代码.
                    }
                    if (c.length() > 2) this.spriteIndex[row][column] = (byte) ((num >> 8) & 0xff);  // 取中位物件字节值 & 0xFF
                    else this.spriteIndex[row][column] = -1; // 无物件代码
                    if (this.spriteIndex[row][column] >= 0) {
                        // The sprite byte must be a valid index into objectTypes.
                        Tile sprite = this.resources.objectTypes[this.spriteIndex[row][column]];
                        if (sprite.kind == 4) {  // 类型 4：活动物件.
                            this.entities.addElement(level.createSprite(sprite, row, column));
                            // 活动物件移入列表, 地图处标记为 -2.
                            this.spriteIndex[row][column] = -2;
                        }
                    }
                    this.tileIndex[row][column] = (byte) (num & 0xff);  // 取低位地形字节值.
                    column++;
                }
                // Skips the whole separator run. Returning when only separators remain avoids
                // parsing an empty substring.
                lo = ++hi;
                while (lo < dataLen && !isHexDigit(data.charAt(lo))) {
                    hi++;
                    lo = hi;
                }
                if (lo >= dataLen) {
                    return;
                }
            }
        }
    }

    public boolean isHexDigit(char chr) {
        return Character.isDigit(chr)
                || (chr >= 'A' && chr <= 'F')
                || (chr >= 'a' && chr <= 'f');
    }

    public boolean isInBounds(int row, int column) {
        if (row >= 0 && row < this.rows && column >= 0 && column < this.columns) {
            return true;
        }
        return false;
    }

    public boolean isInside(GridPoint point) {
        return this.isInBounds(point.row, point.column);
    }

    public Floor getTile(int row, int column) {
        byte type;
        // A negative tile byte gives null.
        if (this.isInBounds(row, column) && (type = this.tileIndex[row][column]) >= 0) {
            return this.resources.tileTypes[type];
        }
        return null;
    }

    /**
     * 获取地图某处的物件，包括活动物件。
     */
    public Tile getSpriteAt(int row, int column) {
        return this.findSprite(row, column, true);
    }

    /**
     * 获取地图某处的物件。
     */
    public Tile findSprite(int row, int column, boolean includeEntities) {
        if (!isInBounds(row, column)) return null;
        // The -2 left by parseMapData for moved entities is negative. With includeEntities the
        // entity on that cell is looked up instead; without it the cell reads as empty.
        int type = this.spriteIndex[row][column];
        if (includeEntities && type < 0) {
            // 如果给定单元没有固定物件, 则查询是否存在活动物件
            Widget entity = this.findEntity(row, column);
            if (entity != null) {
                type = entity.typeIndex; // 使用活动物件的类型索引.
            }
        }
        if (type < 0) return null;
        return this.resources.objectTypes[type];
    }

    /**
     * 获取地图某处的区域类型。
     */
    public Token getZoneAt(int row, int column) {
        byte type;
        if (this.isInBounds(row, column) && (type = this.zoneIndex[row][column]) >= 0) {
            return this.resources.tileSetsData[type];
        }
        return null;
    }

    /**
     * 获取地图的像素宽。
     */
    public int getPixelWidth() {
        // Columns times tile size. With tileSize 16 and 12 columns this is 192 pixels.
        return MapResources.tileSize * this.columns;
    }

    /**
     * 获取地图的像素高。
     */
    public int getPixelHeight() {
        return MapResources.tileHeight * this.rows;
    }

    /**
     * 减去原点偏移。
     */
    public Offset toLocal(Offset offset) {
        return new Offset(offset.column - this.origin.column, offset.row - this.origin.row);
    }

    /**
     * 加上原点偏移。
     */
    public Offset toWorld(Offset offset) {
        return new Offset(offset.column + this.origin.column, offset.row + this.origin.row);
    }

    /**
     * 设置原点位置。
     */
    public void setOrigin(Offset position) {
        this.origin.copyFrom(position);
    }

    /**
     * 获取指定点的四邻域物件。
     */
    public Tile[] getNeighbors(GridPoint position) {
        // A slot stays null for a cell outside the map or without a sprite. Slot order follows
        // GridPoint.neighbor.
        Tile[] items = new Tile[4];
        for (int i = 0; i < 4; i++) {
            GridPoint point = position.neighbor(i);
            if (this.isInside(point)) {
                Tile item = this.getSpriteAt(point.row, point.column);
                if (item != null) {
                    // A type-4 item is replaced by the Mover on that cell, so callers get the
                    // entity rather than its shared type.
                    if (item.kind == 4) {
                        item = this.findEntity(point.row, point.column);
                    }
                }
                items[i] = item;
            }
        }
        return items;
    }

    /**
     * 在指定行列处查找活动物件。
     */
    public Mover findEntity(int row, int column) {
        // Linear scan. When several entities share a cell, the first in the list is returned.
        for (int i = 0; i < this.entities.size(); i++ ) {
            Mover entity = ((Mover)(this.entities.elementAt(i)));
            GridPoint tile = entity.getTile();
            if (tile.column == column && tile.row == row) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 以零偏移更新所有活动物件。
     */
    public void resetEntities() {
        Offset zero = new Offset();
        for (int i = 0; i < this.entities.size(); i++) {
            ((Mover)(this.entities.elementAt(i))).update(zero);
        }
    }

}
