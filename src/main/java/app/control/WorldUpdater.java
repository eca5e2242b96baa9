package app.control;

import x0.i_2;

/**
 * Handles updating game state
 */
public class WorldUpdater {

	public final SelectionTracker selection = new SelectionTracker();
	public final PlayerController playerController = new PlayerController();

	/**
	 * Player input is read only on Desktop. The selection refreshes on every platform.
	 */
	public void update() {
		if (i_2.a.getType() == x0.c_2.a_2.Desktop) {
			playerController.update();
		}
		selection.refresh();
	}
}
