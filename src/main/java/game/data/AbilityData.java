/*
 * Plain holder of spell ids together with a level and a cost.
 */
package game.data;

public class AbilityData {
    public short[] spellIds;
    public byte level;
    public short cost;
}
