/*
 * Stops the session through StopCommand and only after that clears Logger.running; the arguments
 * are ignored.
 */
package command;

import logging.Logger;

public class ExitCommand extends StopCommand {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getDescription() {
		return "Stop the game and exit";
	}

	@Override
	public void execute(String[] args) {
		super.execute(args);
		Logger.running= false;
	}
}
