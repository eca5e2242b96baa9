/*
 * Wraps a single array of short indices and has no behaviour of its own.
 */
package game.data;

public class IndexList {
    public short[] indices;
}
