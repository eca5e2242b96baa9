/*
 * Builds a paper-backed TaskRow preview of the logbook's next task for the world's current day.
 * Its contents are rebuilt only when the logbook's lastUpdated stamp changes or the craft grid or
 * inventory strip opens or closes. hasWaves is set only when a preview is added, and HudOverlay
 * uses it with the other panels' state to show the preview. The table is untouchable, so it never
 * takes input.
 */
package game.hud;

import app.game.GameController;
import app.game2.GameManager;
import app.game2.GameScene;
import app.logbook.TaskRow;
import app.logbook2.Logbook;
import app.logbook2.LogbookTask;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class WavePreviewPanel extends Table {
	private long lastTick;
	private boolean lastActive;
	public boolean hasWaves;

	public WavePreviewPanel() {
		hasWaves = false;
		setTouchable(Touchable.disabled);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (GameController.ui == null) {
			return;
		}
		GameManager gameRunner = GameController.gameRunner;
		Logbook logbook = gameRunner.view;
		if (logbook == null) {
			return;
		}
		if (logbook.isEmpty()) {
			return;
		}
		GameScene world = GameController.world;
		if (world == null) {
			return;
		}

		// If either side panel is open, the preview moves to the right edge.
		boolean isActive = GameController.ui.craftGrid.isVisible() || GameController.ui.inventoryStrip.isVisible();
		// force a rebuild when the layout position changes
		if (lastActive != isActive) {
			lastActive = isActive;
			// Zeroing the stamp makes the comparison below differ (unless lastUpdated is itself
			// 0), forcing a rebuild with the new alignment.
			lastTick = 0;
		}
		long timeDiff = lastTick;
		Logbook logbook3 = gameRunner.view;
		long currentTime = logbook3.lastUpdated;
		if (timeDiff == currentTime) {
			return;
		}
		lastTick = currentTime;
		hasWaves = false;
		// clear() runs before the early returns, so a stale preview is removed even when nothing
		// new is shown.
		LogbookTask nextTask = logbook3.findNextTask(GameController.world.inputState.dayCount);
		clear();
		if (nextTask == null) {
			return;
		}
		// A task with an empty dnas array produces no preview.
		if (nextTask.dnas.length == 0) {
			return;
		}
		// A highlighted task is not previewed once at least one logbook task is completed.
		if (nextTask.highlight && gameRunner.view.getCompletedCount() > 0) {
			return;
		}
		Table previewTable = new Table();
		previewTable.pad(10f);

		Widget tableBg = new Image(UiIcons.skinPaper);
		tableBg.setFillParent(true);
		previewTable.addActor(tableBg);

		TaskRow nextWavePreview = new TaskRow(nextTask);
		previewTable.add(nextWavePreview).left().expand().fillY();
		hasWaves = true;
		// The preview is aligned right when a side panel is open and left otherwise.
		if (lastActive) {
			add(previewTable).right().expand().fillY();
		} else {
			add(previewTable).left().expand().fillY();
		}
	}

}
