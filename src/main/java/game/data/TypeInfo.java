/*
 * Level, item ids and an enabled flag; items starts as an empty array, not null.
 */
package game.data;

public class TypeInfo {
    public byte level = 0;
    public short[] items = new short[0];
    public boolean enabled = false;
}
