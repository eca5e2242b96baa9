/*
 * Plain holder of trigger ids and a short delay value.
 */
package game.data;

public class TriggerData {
    public short[] triggerIds;
    public short delay;
}
