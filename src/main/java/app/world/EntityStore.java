package app.world;

import storage.Storage;
import logging.Logger;
import app.storage.SavableList;
import entity2.Entity;
import entity2.EntitySerializer;
import game.server.Game;

/**
 * File reader and writer class for storing {@link Entity} instances.
 */
public class EntityStore extends SavableList<Entity> {
	private EntityStore(Storage file, EntitySerializer serializer) {
		super(file, serializer);
	}
	
	@Override
	protected int getFormatVersion() {
		return 7;
	}
	
	/**
	 * Opens the entity store of the named world. The save folder path is prefixed
	 * before the file name.
	 */
	public static EntityStore open(String name) {
		final String fileName = Game.serverAddress + name + "_entities.data";
		return new EntityStore(Logger.storage.open(fileName), new EntitySerializer());
	}
	
	/**
	 * Deletes the world file using the given name.
	 */
	public static void delete(String name) {
		final String fileName = Game.serverAddress + name + "_entities.data";
		Storage file = Logger.storage.open(fileName);
		file.delete();
	}

	/** GameController.clearCaches' name for {@link #delete(String)}. */
	public static void clearCaches(String name) {
		delete(name);
	}
}
