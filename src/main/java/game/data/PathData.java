/*
 * Plain holder of path ids together with a length and a mode byte.
 */
package game.data;

public class PathData {
    public short[] pathIds;
    public float length;
    public byte mode;
}
