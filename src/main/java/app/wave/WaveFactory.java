package app.wave;

import game.world.WorldConfig;

/**
 * Makes the waves of a world (World2.createWave). A wave lasts from the moment it is made until
 * the end of the coming early morning (5:00), so a wave that starts in the evening runs through
 * the night. The time of day at creation comes from the world clock through {@link #setTime}.
 * The wave spawner (WaveSpawner) reads the map's wave settings itself.
 */
public class WaveFactory {

    /** End of the early morning, minutes after midnight. */
    private static final int WAVE_END = 300;

    private int timeOfDay;

    /** The world's time of day (minutes) that the next wave starts at. */
    public void setTime(int timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** A battle round (world mode 7). */
    public Casting create(WorldConfig config) {
        return new Casting(minutesUntilEnd());
    }

    /** The wave of the given day, with the world's state flags. */
    public Casting create(byte dayCount, byte flags, WorldConfig config) {
        return new Casting(minutesUntilEnd());
    }

    private int minutesUntilEnd() {
        int minutes = WAVE_END - timeOfDay;
        if (minutes <= 0) {
            minutes += 1440;
        }
        return minutes;
    }
}
