package app.dispatch;

import app.game.GameController;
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
		// A pick state for an unknown unit id creates that unit before applying it.
		UnitController unit = GameController.getOrCreateUnit(state.unitId);
		unit.applyPickState(state);
	}
}
