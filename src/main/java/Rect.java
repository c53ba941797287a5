/**
 * 矩形.
 */
 class Rect {

    int left, top;
    int width, height;

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public void setBoundsFrom(Rect that) {
        setBounds(that.left, that.top, that.width, that.height);
    }

    /**
     * Returns a new rectangle grown by dWidth on the left and right and by dHeight on the top and
     * bottom; e.g. (10,10,20,20) with inflate(2,3) gives (8,7,24,26).
     */
    public Rect inflate(int dWidth, int dHeight) {
        Rect result = new Rect();
        result.setBounds(this.left - dWidth, this.top - dHeight, this.width + 2 * dWidth, this.height + 2 * dHeight);
        return result;
    }
}
