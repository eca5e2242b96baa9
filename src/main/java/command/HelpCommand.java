/*
 * Prints the command list held by Logger.commands and ignores any arguments given.
 */
package command;

import console.ConsoleCommand;
import console.DocumentedCommand;
import logging.Logger;

public class HelpCommand extends ConsoleCommand implements DocumentedCommand {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getDescription() {
		return "Show command list";
	}

	@Override
	public void execute(String[] args) {
		Logger.commands.printCommands();
	}
}
