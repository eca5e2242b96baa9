/*
 * Applies each incoming PickState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty PickState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.PickState;

public class ChromosomeHandler implements Dispatcher<PickState> {

	@Override
	public PickState create() {
		return new PickState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, PickState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyPickState(state);
	}
}
