/*
 * Sends the words typed after the command as one chat message over the session connection, tagged
 * with the selected entity's index; without a session it fails with a CommandException instead.
 */
package command;

import app.chat.ChatEvent;
import app.game.GameController;
import console.ConsoleCommand;
import console.DocumentedCommand;
import fabrica.ge.command.CommandException;

public class ChatCommand extends ConsoleCommand implements DocumentedCommand {

	@Override
	public String getName() {
		return "Your message";
	}

	@Override
	public String getDescription() {
		return "Sends a message to everyone in the chat";
	}
	
	@Override
	protected void execute(String[] args) {
		if (GameController.sessionConnection == null)
			throw sneakyThrow(new CommandException("Start the game before calling: " + args[0]));

		StringBuilder text= new StringBuilder();
		// Words from index 1 on are joined with single spaces; args ["say","hi","all"] give "hi
		// all", and a bare command gives "".
		for (int i= 1; i < args.length; i++){
			if (i>1) text.append(" ");
			text.append(args[i]);
		}

		ChatEvent chat= new ChatEvent();
		chat.id= GameController.selectedIndex;
		chat.text= text.toString();
		chat.kind= 0;
		GameController.sessionConnection.send(4, chat);
	}

	// Lets the checked CommandException leave execute, which declares no exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception passes through unchanged.
		throw (T) thrown;
	}
}
