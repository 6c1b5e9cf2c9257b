/*
 * Bounds of sprite parts in sprite space, copied with the copy constructor and turned or mirrored
 * in place by transform.
 */
package game.aSprite.spx;

/**
 * A rectangle in sprite space, where y grows downwards (top is above bottom).
 */
public class Rect {
    public float left, top, right, bottom;

    public Rect() {
    }

    public Rect(Rect r) {
        left = r.left;
        top = r.top;
        right = r.right;
        bottom = r.bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    /**
     * Applies one of the eight transforms numbered in Trans about the anchor (0,0): first the
     * mirror (x to -x) for 4 to 7, then transform % 4 quarter turns, each taking (x, y) to (-y, x).
     */
    public void transform(int transform) {
        if (transform >= 4) {
            float l = left;
            left = -right;
            right = -l;
        }
        // Left 0, top 0, right 10, bottom 4 becomes left -4, top 0, right 0, bottom 10 after one
        // turn, so width 4 and height 10. Each step keeps left ≤ right and top ≤ bottom.
        for (int i = 0; i < transform % 4; i++) {
            float l = left, t = top;
            left = -bottom;
            top = l;
            bottom = right;
            right = -t;
        }
    }
}
