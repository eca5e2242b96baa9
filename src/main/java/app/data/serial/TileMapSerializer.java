/*
 * Reads and writes a TileMap in one fixed order: the size, the point count, each point as two
 * floats, then one byte per tile. writeObject writes exactly what readObject reads, so any change
 * to one must be made to the other.
 */
package app.data.serial;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import com.badlogic.gdx.math.Vector2;
import game.world.TileMap;

/**
 * The terrain map file ({@code data/maps/<name>.terrain}, app.world.ChunkStore): the map size, the
 * island outline points (tileDefs, x and y each), then size * size tile unit ids, row y = 0 first.
 */
public class TileMapSerializer extends Serializer<TileMap> {

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public TileMap create() {
        return new TileMap();
    }

    @Override
    public void readObject(TileMap map, DataReader reader, int readVersion) {
        // readVersion is not consulted; only the version 0 layout exists.
        map.size = reader.readInt();
        int count = reader.readInt();
        map.tileDefs = new Vector2[count];
        for (int i = 0; i < count; i++) {
            float x = reader.readFloat();
            float y = reader.readFloat();
            map.tileDefs[i] = new Vector2(x, y);
        }
        // The grid is indexed tiles[y][x]; a map of size 4 reads 16 bytes after the points.
        map.tiles = new byte[map.size][map.size];
        for (int y = 0; y < map.size; y++) {
            for (int x = 0; x < map.size; x++) {
                map.tiles[y][x] = reader.readByte();
            }
        }
    }

    @Override
    public void writeObject(TileMap map, DataWriter writer) {
        writer.writeInt(map.size);
        // The point count comes from the array length, but the grid uses map.size, so tiles must
        // be at least size by size or writing throws.
        writer.writeInt(map.tileDefs.length);
        for (Vector2 point : map.tileDefs) {
            writer.writeFloat(point.x);
            writer.writeFloat(point.y);
        }
        for (int y = 0; y < map.size; y++) {
            for (int x = 0; x < map.size; x++) {
                writer.writeByte(map.tiles[y][x]);
            }
        }
    }
}
