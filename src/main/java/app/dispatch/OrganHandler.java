/*
 * Applies each incoming MoveEvent to the unit with the event's id, obtained from
 * GameController.getOrCreateUnit; create returns an empty MoveEvent.
 */
package app.dispatch;

import app.event.MoveEvent;
import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;

public class OrganHandler implements Dispatcher<MoveEvent> {

	@Override
	public MoveEvent create() {
		return new MoveEvent();
	}

	@Override
	public void dispatch(Sender sender, Packet packet, MoveEvent state) {
		GameController.getOrCreateUnit(state.id).applyMoveEvent(state);
	}
}
