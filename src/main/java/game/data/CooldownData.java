/*
 * Plain holder of cooldown ids, a current index and an active flag.
 */
package game.data;

public class CooldownData {
    public short[] ids;
    public short index;
    public boolean active;
}
