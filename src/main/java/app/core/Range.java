package app.core;

public class Range<T extends Number> {
    public final T min;
    public final T max;

    public Range(T min, T max) {
        this.min = min;
        this.max = max;
    }

    /**
     * 0 gives min, 1 gives max; values outside 0..1 extrapolate. Bounds are not checked, and min
     * above max reverses the direction.
     */
    public float lerpFloat(float value) {
        return min.floatValue() + (max.floatValue() - min.floatValue()) * value;
    }

    public int lerpInt(float value) {
        // The cast truncates toward zero: min 0, max 10, value 0.55 gives 5.
        return min.intValue() + (int) ((max.intValue() - min.intValue()) * value);
    }

    /**
     * Both bounds go through byteValue, so bounds outside -128..127 wrap first.
     */
    public byte randomByte() {
        return (byte) (min.byteValue() + (max.byteValue() - min.byteValue()) * com.badlogic.gdx.math.MathUtils.random());
    }

    public float randomFloat() {
        return min.floatValue() + (max.floatValue() - min.floatValue()) * com.badlogic.gdx.math.MathUtils.random();
    }

    public int randomInt() {
        return min.intValue() + (int) ((max.intValue() - min.intValue()) * com.badlogic.gdx.math.MathUtils.random());
    }

    // The names the server's wave spawner and world use for the members above.

    /** A random value in the range (WaveSpawner's timers). */
    public float next() {
        return randomFloat();
    }

    /** The whole value at fraction r of the range (WaveSpawner's minion count). */
    public int sample(float r) {
        return lerpInt(r);
    }

    /** The value at fraction r of the range (WaveSpawner's difficulty). */
    public float scale(float r) {
        return lerpFloat(r);
    }

    /** The value at fraction r of the range (World2's start time of a new world). */
    public float offset(float r) {
        return lerpFloat(r);
    }
}
