package app.core2;

import game.state.TimestampedState;

/**
 * Utility class to track if data has changed by comparing timestamps/IDs.
 */
public class ChangeTracker {
    /**
     * -1 acts as "never seen", so the first call reports a change for any value except -1.
     */
    private long lastValue = -1;

    /**
     * Check if the value has changed since last check.
     * 
     * @param value The current value to compare
     * @return true if value has changed, false otherwise
     */
    public boolean updateIfChanged(long value) {
        if (lastValue == value) {
            return false;
        }
        lastValue = value;
        return true;
    }

    /**
     * Check if a TimestampedState entity has changed since last check.
     * 
     * @param entity The entity to check
     * @return true if entity has changed, false otherwise
     */
    public boolean updateFromEntity(TimestampedState entity) {
        // Shares lastValue with updateIfChanged, so mixing both methods on one tracker compares
        // values from different sources.
        if (lastValue == entity.lastModified) {
            return false;
        }
        lastValue = entity.lastModified;
        return true;
    }
}
