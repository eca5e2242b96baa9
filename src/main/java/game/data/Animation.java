/*
 * Plain holder of frame indices with a duration, a speed and a looping flag.
 */
package game.data;

public class Animation {
    public short[] indices;
    public float duration;
    public float speed;
    public boolean looping;
}
