package app.wave;

/**
 * One wave of the world (World2.wave): it starts when the world creates it and runs through the
 * night until the morning ends (5:00, where WorldState.isEarlyMorning stops). World2 advances it
 * once a second with the time of day; while it runs the behaviours raise the "wave" flag of the
 * world state (DefaultBehavior, BattleBehavior), and once it is over World2 reports the wave
 * complete and schedules the next one. The wave spawner (WaveSpawner) picks its enemies.
 */
public class Casting {

    /** Minutes from the start to the end of the wave. */
    private final float length;
    /** Time of day (minutes) at the first advance, -1 before it. */
    private int startTime = -1;
    private float elapsed;

    public Casting(float length) {
        this.length = length;
    }

    public boolean isRunning() {
        return elapsed < length;
    }

    /** Moves the wave on to the given time of day (minutes, 0..1439). */
    public void advance(int timeOfDay) {
        if (startTime < 0) {
            startTime = timeOfDay;
        }
        int minutes = timeOfDay - startTime;
        if (minutes < 0) {
            // past midnight
            minutes += 1440;
        }
        elapsed = minutes;
    }

    /** True once the wave has begun and while it runs. */
    public boolean isReady() {
        return startTime >= 0 && isRunning();
    }

    /** How far the wave has come, 0..1. */
    public float getProgress() {
        if (length <= 0) {
            return 1f;
        }
        return Math.min(elapsed / length, 1f);
    }
}
