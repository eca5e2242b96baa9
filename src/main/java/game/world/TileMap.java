package game.world;

import app.dna.DnaRegistry;
import g1.MathUtils;
import g1.j_2;
import game.data.Unit;

public class TileMap {
	public int size;
	public j_2[] tileDefs;
	public byte[][] tiles;

	public Unit tileAt(float x, float y) {
		int col = MathUtils.c((int) x, 0, size - 1);
		int row = MathUtils.c((int) y, 0, size - 1);
		// tiles is indexed row (y) first. The int casts truncate toward zero, so x 2.9 reads
		// column 2.
		return DnaRegistry.getById(tiles[row][col]);
	}
}
