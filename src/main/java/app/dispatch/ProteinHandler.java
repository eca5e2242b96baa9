/*
 * Applies each incoming PositionState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty PositionState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.PositionState;

public class ProteinHandler implements Dispatcher<PositionState> {

	@Override
	public PositionState create() {
		return new PositionState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, PositionState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyPositionState(state);
	}
}
