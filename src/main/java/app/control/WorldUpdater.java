/*
 * Runs keyboard player control only on desktop, then refreshes the tracked selection on every
 * update call.
 */
package app.control;

import com.badlogic.gdx.Gdx;

/**
 * Handles updating game state
 */
public class WorldUpdater {

	public final SelectionTracker selection = new SelectionTracker();
	public final PlayerController playerController = new PlayerController();

	public void update() {
		if (Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
			playerController.update();
		}
		selection.refresh();
	}
}
