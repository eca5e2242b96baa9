/*
 * Four float edges of a rectangle, with no methods or checks here.
 */
package game.data;

public class Rect {
    public float left, top, right, bottom;
}
