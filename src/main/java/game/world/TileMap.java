/*
 * Maps a world position to a tile unit by truncating the coordinates, clamping them into
 * 0..size-1, and looking up the cell's byte id.
 */
package game.world;

import app.dna.DnaRegistry;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import game.data.Unit;

public class TileMap {
	public int size;
	public Vector2[] tileDefs;
	public byte[][] tiles;

	public Unit tileAt(float x, float y) {
		int col = MathUtils.clamp((int) x, 0, size - 1);
		int row = MathUtils.clamp((int) y, 0, size - 1);
		// Rows are indexed by y and columns by x.
		return DnaRegistry.getById(tiles[row][col]);
	}
}
