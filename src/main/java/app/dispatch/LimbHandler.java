/*
 * Applies each incoming CharState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty CharState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.CharState;

public class LimbHandler implements Dispatcher<CharState> {

	@Override
	public CharState create() {
		return new CharState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, CharState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyCharState(state);
	}
}
