/*
 * Shares the numbering of the eight sprite transforms with Rect.transform. ROTATE_TABLE[t][k]
 * gives the result of applying operation k to transform t in one lookup; ROTATE_TABLE[3][0] is 0,
 * as a fourth turn returns to none.
 */
package game.aSprite.spx;

public interface Trans {
    /**
     * Transforms 0 to 3 rotate by 0, 90, 180 and 270 degrees, and 4 to 7 mirror horizontally
     * (x to -x) and then rotate by 0, 90, 180 and 270. A 90 degree turn takes (x, y) to (-y, x),
     * clockwise on screen as y grows downwards (see Rect.transform). Row t gives the transform
     * reached from t by [0] one more turn (rotate90A), [1] one turn back (rotate90D), [2] a
     * horizontal mirror (mirrorH) and [3] a vertical mirror (mirrorV).
     */
    int[][] ROTATE_TABLE = {
            {1, 3, 4, 6},
            {2, 0, 7, 5},
            {3, 1, 6, 4},
            {0, 2, 5, 7},
            {5, 7, 0, 2},
            {6, 4, 3, 1},
            {7, 5, 2, 0},
            {4, 6, 1, 3},
    };
}
