package math;

import com.badlogic.gdx.math.Vector2;

/**
 * A point or offset in world units.
 */
public class Point {
    public float x, y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** A new Vector2 with the same coordinates. */
    public Vector2 asVector() {
        return new Vector2(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
