package math;

/**
 * Helpers for the logbook's coin reward (Logbook.getDelaySeconds, paid out by LogbookPanel):
 * scale turns a base amount into the reward amount, clamp keeps it a whole, non-negative count.
 */
public class MathHelper {

    public static float scale(float amount) {
        return amount;
    }

    public static float clamp(float amount) {
        return Math.max(0, Math.round(amount));
    }
}
