/*
 * Applies an incoming DnaState to the unit with its id unless dna is null. In that case it logs a
 * warning and removes that unit from the current world, when one exists. It then returns before
 * any unit lookup, so no unit is created for the id.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.game2.GameScene;
import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.DnaState;

public class DnaStateDispatcher implements Dispatcher<DnaState> {

	@Override
	public DnaState create() {
		return new DnaState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, DnaState state) {
		if (state.dna == null) {
			Logger.logger.warn("[DnaStateDispatcher] WARNING: Invalid DNA type" + state.dna);
			GameScene world = GameController.world;
			if (world != null)
				world.removeUnit(state.id);
			return;
		}
		// Reached only with a known DNA; an unknown id creates the unit.
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyDnaState(state);
	}
}
