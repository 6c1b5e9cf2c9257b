/*
 * Holds a point read from sprite data as two shorts, kept widened to int.
 */
package game.aSprite.spx;

public class Point {
    private final int x, y;

    public Point(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
