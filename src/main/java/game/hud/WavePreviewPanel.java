package game.hud;

import app.game.GameController;
import app.game2.GameManager;
import app.game2.GameScene;
import app.logbook.TaskRow;
import app.logbook2.Logbook;
import app.logbook2.LogbookTask;
import game.sprite.UiIcons;
import k1.Touchable;
import m1.Image;
import m1.Table;
import m1.Widget;

public class WavePreviewPanel extends Table {
	private long lastTick;
	private boolean lastActive;
	public boolean hasWaves;

	public WavePreviewPanel() {
		hasWaves = false;
		K0(Touchable.disabled);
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

		boolean isActive = GameController.ui.craftGrid.j0() || GameController.ui.inventoryStrip.j0();
		// force a rebuild when the layout position changes
		if (lastActive != isActive) {
			lastActive = isActive;
			// lastUpdated of 0 would still match the zeroed tick, so in that case no rebuild
			// happens.
			lastTick = 0;
		}
		long timeDiff = lastTick;
		Logbook logbook3 = gameRunner.view;
		long currentTime = logbook3.lastUpdated;
		if (timeDiff == currentTime) {
			return;
		}
		lastTick = currentTime;
		// Cleared and D() called before every check below, so each early return leaves hasWaves
		// false.
		hasWaves = false;
		LogbookTask nextTask = logbook3.findNextTask(GameController.world.inputState.level);
		D();
		if (nextTask == null) {
			return;
		}
		if (nextTask.dnas.length == 0) {
			return;
		}
		// A highlighted task is shown only while the logbook has no completions.
		if (nextTask.highlight && gameRunner.view.getCompletedCount() > 0) {
			return;
		}
		Table previewTable = new Table();
		previewTable.M1(10f);

		Widget tableBg = new Image(UiIcons.skinPaper);
		tableBg.U0(true);
		previewTable.S0(tableBg);

		TaskRow nextWavePreview = new TaskRow(nextTask);
		previewTable.q1(nextWavePreview).p().g().l();
		hasWaves = true;
		// Both branches add the same table; lastActive only chooses how the cell is laid out.
		if (lastActive) {
			q1(previewTable).A().g().l();
		} else {
			q1(previewTable).p().g().l();
		}
	}

}
