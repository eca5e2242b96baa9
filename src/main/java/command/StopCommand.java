/*
 * Ends the current game session with the reason "command"; ExitCommand extends it and adds its own
 * step after this one.
 */
package command;

import app.game.GameController;
import console.ConsoleCommand;
import console.DocumentedCommand;

public class StopCommand extends ConsoleCommand implements DocumentedCommand {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getDescription() {
		return "Stops the game";
	}

	@Override
	public void execute(String[] args) {
		GameController.stopSession("command");
	}
}
