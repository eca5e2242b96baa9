package entity2;

import game.data.Unit;

import java.util.Arrays;

public class Histogram {

    private int maxIndex = 0;

    private final int[] counts, tempCounts;

    public Histogram() {
        // Indexed by unit type; a type of 4096 or more throws ArrayIndexOutOfBoundsException.
        counts = new int[4096];
        tempCounts = new int[4096];
    }

    /** add a pending tally for unit {type} */
    public void addSample(int type) {
        tempCounts[type]++;
        if (type > maxIndex) maxIndex = type;
    }

    public void incrementCount(int type) {
        counts[type]++;
    }

    public void reset() {
        // Clears only up to maxIndex, the highest type added since the last reset.
        Arrays.fill(tempCounts, 0, maxIndex + 1, 0);
        maxIndex = 0;
    }

    public void flush() {
        // Copies types 0..maxIndex; after a round with samples, entries above maxIndex are cleared.
        System.arraycopy(tempCounts, 0, counts, 0, maxIndex + 1);
        if (maxIndex > 0) Arrays.fill(counts, maxIndex + 1, counts.length, 0);
    }

    public int getCount(int t) {
        return counts[t];
    }

    public boolean isBelowLimit(int factor, Unit u) {
        if (u.mana <= 0) return true; // no limit without positive mana

        // quadratic unit tally limit
        return getCount(u.id) < (factor * factor * 0.002f + factor) / 80f * u.mana;
    }

    /** The count of unit {t} under the name DeployBehavior uses. */
    public int countOf(int t) {
        return getCount(t);
    }

}
