/*
 * Seeds a new world with units spawned from its terrain tiles. The constructor lists every tile
 * coordinate once. Each populate pass then visits them in a freshly shuffled order and spawns a
 * unit on each tile whose terrain regen is at most 75.
 */
package app.world;

import app.dna.DnaRegistry;
import entity2.Entity;
import entity2.Histogram;
import game.data.Unit;
import math.GameMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Populator {
	private final World2 world;
	final ArrayList<GameMath.TilePos> positions;
	private final Random random;
	
	public Populator(World2 world) {
		this.world = world;
		// Capacity is size squared because every (x, y) pair of the square map is added exactly
		// once.
		positions = new ArrayList<>(world.size * world.size);
		for (int x = 0; x < world.size; x++)
			for (int y = 0; y < world.size; y++)
				positions.add(new GameMath.TilePos(x, y));
		
		random = new Random();
		random.setSeed(System.nanoTime());
	}
	
	public void populate(int level, int depth, int min, int max, Histogram histogram) {
		// The total is computed before depth is counted down, so the progress below spans all
		// passes. For example, 4096 tiles and depth 3 give 12288 steps.
		final int count = positions.size() * depth;
		int counter = 0;
		while (depth > 0) {
			Collections.shuffle(positions, random);
			for (GameMath.TilePos pos : positions) {
				final int x = pos.x;
				final int y = pos.y;
				final Unit dna = DnaRegistry.getById(world.data.tiles[y][x]);
				if (world.grid.nodes[y][x].terrain.regen <= 75) {
					Entity e = world.spawnTileEntity(x, y, dna, level, histogram);
					if (e != null) {
						world.grid.claimTile(e, x, y);
					}
				}
				counter++;
				// Progress climbs from min towards min + max as counter reaches count, so max acts
				// as a span. populate(0, 3, 5, 45) ends at 50 and populate(1, 2, 70, 20) ends at
				// 90.
				world.progress = min + ((counter * (max) / count));
			}
			depth--;
		}
	}
}
