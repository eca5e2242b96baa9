/*
 * Sends an equip request for the selected entity: the first argument goes into points, and the
 * second is turned by BodyPartParser into the kind.
 */
package command;

import app.event.StatusUpdate;
import app.game.GameController;
import console.ConsoleCommand;
import console.DocumentedCommand;
import game.util.BodyPartParser;

public class EquipCommand extends ConsoleCommand implements DocumentedCommand {

	/**
	 * The same request is reused and overwritten on each execute.
	 */
	StatusUpdate request;
	
	public EquipCommand() {
		request = new StatusUpdate();
	}

	@Override
	public String getName() {
		return "itemId slot";
	}

	@Override
	public String getDescription() {
		return "equip item on slot (head|body|feet|hand)";
	}
	
	@Override
	protected void execute(String[] args) {
		request.id= GameController.selectedIndex;
		request.points= intArg(args, 1);
		request.kind= BodyPartParser.parseBodyPart(stringArg(args, 2));
		GameController.sessionConnection.send(24, request);
	}
}
