/*
 * Applies each incoming AppearanceState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty AppearanceState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.AppearanceState;

public class TissueHandler implements Dispatcher<AppearanceState> {

	@Override
	public AppearanceState create() {
		return new AppearanceState();
	}

	@Override
	public void dispatch(Sender sender, Packet packet, AppearanceState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applyAppearanceState(state);
	}
}
