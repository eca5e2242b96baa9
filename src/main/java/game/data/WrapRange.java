package game.data;

public class WrapRange {
    public byte start;
    public byte end;

    /**
     * Both ends are inclusive. Example: start 10, end 2 matches 11 and 1 but not 5. start == end
     * matches every value.
     */
    public boolean contains(int value) {
        if (start < end) {
            return value >= start && value <= end;
        }
        // range wraps around: start lies above end
        return value >= start || value <= end;
    }
}
