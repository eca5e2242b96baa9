/*
 * Saves and loads a list of TileMap objects in the named storage file, converting each one with
 * TileMapSerializer.
 */
package app.world;

import app.data.serial.TileMapSerializer;
import logging.Logger;
import app.storage.SavableList;
import game.world.TileMap;

public class ChunkStore extends SavableList<TileMap> {
	public ChunkStore(String name) {
		super(Logger.storage.file(name), new TileMapSerializer());
	}
}
