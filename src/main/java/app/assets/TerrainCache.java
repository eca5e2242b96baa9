/*
 * Keeps loaded tile maps in a static cache keyed by map name. getTerrain returns a cached map, or
 * else reads data/maps/<name>.terrain through a ChunkStore whose load callback stores each
 * delivered map under that name.
 */
package app.assets;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.dna.DnaRegistry;

import logging.Logger;

import app.storage.Callback;
import app.storage.SavableList;

import app.world.ChunkStore;

import game.world.TileMap;

public class TerrainCache {

    private static final Map<String, TileMap> cache = new HashMap<>();

    public static void initialize() {
        DnaRegistry.load("data/config/");
    }

    public static TileMap getTerrain(String name) {
        TileMap terrain = cache.get(name);
        if (terrain != null) {
            return terrain;
        }

        // A missing file surfaces as FileNotFoundException, which is an IOException, so it ends
        // here as an IllegalStateException; if the load delivers no map, cache.get returns null.
        try {
            loadTerrain(name);
            return cache.get(name);
        } catch (IOException e) {
            Logger.instance.error("[SharedAssets] load terrain", e);
            throw new IllegalStateException("[SharedAssets] terrain not found " + name, e);
        }
    }


    public static void loadTerrain(final String name) throws IOException {
        String path = "data/maps/" + name + ".terrain";
        final SavableList<TileMap> file = new ChunkStore(path);
        if (!file.exists()) {
            throw new FileNotFoundException("Map file not found: " + file.getPath());
        }

        file.load(new Callback<TileMap>() {
            @Override
            public void accept(TileMap terrain) {
                // Each delivered map replaces the previous one under the same name, so the last
                // one wins.
                cache.put(name, terrain);
                Logger.instance.info("Loaded terrain: " + name);
            }
        });
        file.clear();
    }

}
