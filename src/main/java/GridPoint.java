/**
 * 2维方块坐标.
 */
class GridPoint {
	
    int column;
    int row;

    public GridPoint(int column, int row) {
        this.setPosition(column, row);
    }

    public GridPoint() {
        this.setPosition(0, 0);
    }

    public void setPosition(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public void copyFrom(GridPoint p) {
        this.column = p.column;
        this.row = p.row;
    }

    /**
     * 是否为同一位置.
     */
    public boolean samePosition(GridPoint p) {
        return this.column == p.column && this.row == p.row;
    }

    /**
     * 是否为相邻位置.
     */
    public boolean isAdjacent(GridPoint p) {
        // Manhattan distance of at most 1, so the same cell also counts as adjacent, while
        // diagonal cells don't.
        return Math.abs(this.column - p.column) + Math.abs(this.row - p.row) <= 1;
    }

    /**
     * 返回指定方向的相邻点.
     */
    public GridPoint neighbor(int index) {
        // Index 0 is row+1, 1 is column+1, 2 is column−1 and 3 is row−1; any other index gives a
        // point at the same cell. A new point is returned in every case.
        int dx = 0;
        int dy = 0;
        if (index == 2) {
            dx = -1;
        } else if (index == 1) {
        	dx = 1;
        } else if (index == 3) {
            dy = -1;
        } else if (index == 0) {
            dy = 1;
        }
        return new GridPoint(this.column + dx, this.row + dy);
    }

    /**
     * 钳制指定坐标的值.
     */
    public void clampTo(int minColumn, int maxColumn, int minRow, int maxRow) {
        // When a lower limit exceeds the upper one, the upper wins.
        if (this.column < minColumn) this.column = minColumn;
        if (this.column > maxColumn) this.column = maxColumn;
        if (this.row < minRow) this.row = minRow;
        if (this.row > maxRow) this.row = maxRow;
    }        

}
