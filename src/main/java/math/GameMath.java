/*
 * Static helpers that wrap libGDX MathUtils, most under several names, so all callers share its
 * single static random generator. The groups cover ints from 0 or min up to max, floats, a coin
 * flip, rounding, sin and cos, clamping, and mapping world coordinates to whole tiles. All names
 * within a group make the same underlying call.
 */
package math;

import com.badlogic.gdx.math.MathUtils;

/**
 * The game's random and small math helpers, on libGDX MathUtils. Every int random includes both
 * bounds (as MathUtils.random(int) does); float randoms lie in [min, max).
 */
public final class GameMath {
    /**
     * Private so the class is never instantiated.
     */
    private GameMath() {
    }

    /** A tile position, as Populator collects them. */
    public static class TilePos {
        public final int x, y;

        public TilePos(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    // ---- ints, 0..max inclusive

    public static int nextInt(int max) {
        // max must be 0 or more. nextInt(0) always returns 0, and nextInt(3) returns one of four
        // values, 0 to 3.
        return MathUtils.random(max);
    }

    public static int randomInt(int max) {
        return MathUtils.random(max);
    }

    public static int randomIndex(int max) {
        return MathUtils.random(max);
    }

    public static int randomBelow(int max) {
        return MathUtils.random(max);
    }

    // ---- ints, min..max inclusive

    public static int randomInt(int min, int max) {
        // min must not exceed max. For example, randomInt(2, 4) returns 2, 3 or 4.
        return MathUtils.random(min, max);
    }

    public static int randomInRange(int min, int max) {
        return MathUtils.random(min, max);
    }

    public static int randomStep(int min, int max) {
        return MathUtils.random(min, max);
    }

    public static int randomBetween(int min, int max) {
        return MathUtils.random(min, max);
    }

    public static int randomRange(int min, int max) {
        return MathUtils.random(min, max);
    }

    // ---- floats

    public static float nextFloat() {
        // The result lies in [0, 1).
        return MathUtils.random();
    }

    public static float random() {
        return MathUtils.random();
    }

    public static float randomUnit() {
        return MathUtils.random();
    }

    public static float randomSeed() {
        return MathUtils.random();
    }

    public static float randomUpTo(float max) {
        return MathUtils.random(max);
    }

    public static float randomRange(float min, float max) {
        return MathUtils.random(min, max);
    }

    public static float randomFloat(float min, float max) {
        return MathUtils.random(min, max);
    }

    public static float randomBetween(float min, float max) {
        return MathUtils.random(min, max);
    }

    public static boolean nextBoolean() {
        return MathUtils.randomBoolean();
    }

    // ---- math

    public static int round(float value) {
        // Halves round up: round(2.5f) gives 3 and round(-2.5f) gives -2.
        return MathUtils.round(value);
    }

    /**
     * libGDX sin and cos read from a lookup table, so their results approximate Math.sin and
     * Math.cos.
     */
    public static float sin(float radians) {
        return MathUtils.sin(radians);
    }

    public static float cos(float radians) {
        return MathUtils.cos(radians);
    }

    /**
     * A value outside the range is pinned to the nearer bound, so clamp(5, 0, 3) gives 3.
     */
    public static float clamp(float value, float min, float max) {
        return MathUtils.clamp(value, min, max);
    }

    /** The tile (or path cell) that holds a world coordinate. */
    public static int toTile(float coordinate) {
        // This floors rather than truncates, so -0.5 maps to tile -1, not to 0 as an int cast
        // would.
        return MathUtils.floor(coordinate);
    }

    /**
     * Delegates to toTile, so tiles and path cells always use the same grid.
     */
    public static int toCell(float coordinate) {
        return toTile(coordinate);
    }
}
