/*
 * Reads unit definitions with the entity serializer from the file named namespace plus "dna.dat",
 * resolved through Logger.files.
 */
package app.dna;

import app.data.serial.EntityDefSerializer;
import app.storage.SavableList;

import logging.Logger;
import game.data.Unit;

/**
 * Loads the DNA file
 */
public class DnaFileLoader extends SavableList<Unit> {
	public DnaFileLoader(String namespace) {
		super(Logger.files.resolve(namespace + "dna.dat"), new EntityDefSerializer());
	}
}
