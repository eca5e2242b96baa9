/*
 * Sends an action event from the selected entity to a target id, with the action code fixed at
 * construction; "me" as the argument targets the selected entity itself.
 */
package command;

import app.event.ActEvent;
import app.game.GameController;
import console.ConsoleCommand;
import console.DocumentedCommand;

public class EntityIdCommand extends ConsoleCommand implements DocumentedCommand {

	/**
	 * Holds the constructor's actionType and is sent as request.action.
	 */
	private final int entityId;
	ActEvent request;
	
	public EntityIdCommand(int actionType) {
		request = new ActEvent();
		this.entityId= actionType;
	}

	@Override
	public String getName() {
		return "id";
	}

	@Override
	public String getDescription() {
		return "acts on entity with selected id";
	}
	
	@Override
	protected void execute(String[] args) {
		request.id= GameController.selectedIndex;
		if("me".equals(stringArg(args, 1))){
			request.targetId= GameController.selectedIndex;
		} else
			request.targetId= intArg(args, 1);
		request.action= entityId;
		GameController.sessionConnection.send(21, request);
	}
}
