/*
 * Plain holder of member ids with a minimum and a maximum count.
 */
package game.data;

public class Group {
    public short[] ids;
    public short minCount;
    public short maxCount;
}
