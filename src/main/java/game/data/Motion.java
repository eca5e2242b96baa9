/*
 * Motion settings: phase, acceleration, turn rate and duration, plus an angle range and a
 * visibility filter created with each instance.
 */
package game.data;

public class Motion {
    public short phase;
    public final WrapRange angleRange = new WrapRange();
    public float accel;
    public VisibilityRule filter = new VisibilityRule();
    public float turnRate;
    public int duration;
}
