/*
 * Plain holder of a modifier id with its duration, rate and active flag.
 */
package game.data;

public class Modifier {
    public short id;
    public float duration;
    public float rate;
    public boolean active;
}
