/*
 * Applies each incoming SlotState to the unit with the state's id, obtained from
 * GameController.getOrCreateUnit; create returns a new, empty SlotState.
 */
package app.dispatch;

import app.game.GameController;
import game.entity.GameObject;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.state.SlotState;

public class TraitHandler implements Dispatcher<SlotState> {

	@Override
	public SlotState create() {
		return new SlotState();
	}

	@Override
	public void dispatch(Sender sender, Packet rq, SlotState state) {
		GameObject unit = GameController.getOrCreateUnit(state.id);
		unit.applySlotState(state);
	}
}
