/*
 * Applies each incoming LifeState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty LifeState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.LifeState;

public class GeneHandler implements Dispatcher<LifeState> {

	@Override
	public LifeState create() {
		return new LifeState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, LifeState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyLifeState(state);
	}
}
