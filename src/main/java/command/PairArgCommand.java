/*
 * Sends a move event for the selected entity to the point given by arguments 1 and 2, building a
 * fresh event on each call.
 */
package command;

import app.event.MoveEvent;
import app.game.GameController;
import console.ConsoleCommand;

public class PairArgCommand extends ConsoleCommand {

	@Override
	protected void execute(String[] args) {
		// example: command x y
		MoveEvent request= new MoveEvent();
		request.id=GameController.selectedIndex;
		request.x=intArg(args, 1);
		request.y=intArg(args, 2);
		GameController.sessionConnection.send(20, request);
	}
}
