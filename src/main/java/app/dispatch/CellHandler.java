/*
 * Applies each incoming ScoreState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty ScoreState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.ScoreState;

public class CellHandler implements Dispatcher<ScoreState> {

	@Override
	public ScoreState create() {
		return new ScoreState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, ScoreState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyScoreState(state);
	}
}
