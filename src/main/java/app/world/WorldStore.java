package app.world;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.SavableList;
import app.storage.Serializer;
import game.server.Game;
import game.world.WorldState;
import logging.Logger;
import storage.Storage;

/**
 * File of a world's clock and wave state ({@link WorldState}), the sibling of {@link EntityStore}:
 * World2 saves it with the entities and loads it first; Level reads it for the progress shown in
 * the menu. The file is {@code <save folder><world>_world.data}.
 */
public class WorldStore extends SavableList<WorldState> {
	private WorldStore(Storage file) {
		super(file, new WorldStateSerializer());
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

	/** Save-file form of a WorldState. */
	static class WorldStateSerializer extends Serializer<WorldState> {
		@Override
		public int initialVersion() {
			return 1;
		}

		@Override
		public WorldState create() {
			return new WorldState();
		}

		@Override
		public void readObject(WorldState state, DataReader reader, int readVersion) {
			state.name = reader.readString();
			state.totalTime = reader.readFloat();
			state.targetTime = reader.readFloat();
			state.timeScale = reader.readFloat();
			state.humidity = reader.readFloat();
			state.wetness = reader.readFloat();
			state.dayCount = reader.readByte();
			state.flags = reader.readByte();
			state.weather = reader.readByte();
			state.wind = reader.readByte();
		}

		@Override
		public void writeObject(WorldState state, DataWriter writer) {
			writer.writeString(state.name);
			writer.writeFloat(state.totalTime);
			writer.writeFloat(state.targetTime);
			writer.writeFloat(state.timeScale);
			writer.writeFloat(state.humidity);
			writer.writeFloat(state.wetness);
			writer.writeByte(state.dayCount);
			writer.writeByte(state.flags);
			writer.writeByte(state.weather);
			writer.writeByte(state.wind);
		}
	}
}
