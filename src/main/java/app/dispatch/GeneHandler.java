package app.dispatch;

import app.game.GameController;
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
		// A life state for an unknown unit id creates that unit before applying it.
		UnitController unit = GameController.getOrCreateUnit(state.unitId);
		unit.applyLifeState(state);
	}
}
