package block;

/**
 * A reference to a block by id, with its state byte, variant and name; stored by
 * app.data.serial.BlockRefSerializer.
 */
public class BlockRef {
    public int blockId;
    public byte state;
    public int variant;
    public String name;
}
