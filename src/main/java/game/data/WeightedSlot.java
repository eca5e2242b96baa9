package game.data;

/**
 * ids starts null. Nothing here limits the range of weight.
 */
public class WeightedSlot {
    public short[] ids;
    public float weight;
}
