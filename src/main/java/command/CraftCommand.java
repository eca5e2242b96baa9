/*
 * Sends a craft request over the session connection with the selected entity as source, the first
 * argument as amount and the second as flags, both narrowed to short.
 */
package command;

import app.event.PlayerUpdate;
import app.game.GameController;
import console.ConsoleCommand;
import console.DocumentedCommand;

public class CraftCommand extends ConsoleCommand implements DocumentedCommand {

	/**
	 * One request object is made per command and refilled on every execute.
	 */
	PlayerUpdate request;
	
	public CraftCommand() {
		request = new PlayerUpdate();
	}

	@Override
	public String getName() {
		return "crafterId dnaId";
	}

	@Override
	public String getDescription() {
		return "crafts a new item of (dnaId) using the crafter (crafterId)";
	}
	
	@Override
	protected void execute(String[] args) {
		// The selected entity is set as the source.
		request.id= GameController.selectedIndex;
		
		request.amount=(short)intArg(args, 1);
		request.flags=(short)intArg(args, 2);
		GameController.sessionConnection.send(23, request);
	}
}
