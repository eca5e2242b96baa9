/*
 * Weight, level bounds and rank, together with arrays of allowed and blocked ids.
 */
package game.data;

public class StatBlock {
    public float weight;
    public byte minLevel;
    public byte maxLevel;
    public byte rank;
    public short[] allowed;
    public short[] blocked;
}
