package app.world;

import app.storage.SavableList;
import game.codec.WorldStateCodec;
import game.server.Game;
import game.world.WorldState;
import logging.Logger;
import storage.Storage;

/**
 * File of a world's clock and wave state ({@link WorldState}), the sibling of {@link EntityStore}:
 * World2 saves it with the entities and loads it first; Level reads it for the progress shown in
 * the menu. The file is {@code <save folder><world>_world.data}, each state in its wire form
 * (WorldStateCodec), so the world's mode is kept with it.
 */
public class WorldStore extends SavableList<WorldState> {
	private WorldStore(Storage file) {
		super(file, new WorldStateCodec());
	}

	@Override
	protected int getFormatVersion() {
		return 1;
	}

	public static WorldStore open(String name) {
		return new WorldStore(Logger.storage.open(fileName(name)));
	}

	/** Deletes the world's state file (GameController.clearCaches, with the entity file). */
	public static void clearCaches(String name) {
		Logger.storage.open(fileName(name)).delete();
	}

	private static String fileName(String name) {
		return Game.serverAddress + name + "_world.data";
	}
}
