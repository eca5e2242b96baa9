/*
 * Applies each incoming BoundsState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty BoundsState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.BoundsState;

public class BodyHandler implements Dispatcher<BoundsState> {

	@Override
	public BoundsState create() {
		return new BoundsState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, BoundsState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyBounds(state);
	}
}
