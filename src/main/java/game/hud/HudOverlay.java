/*
 * Stacks four full-size HUD panels and, each frame, turns their public flags into actor visibility
 * in priority order. Completion hides the low-status warning, either of those hides the wave
 * preview, and the preview or the warning hides the scoreboard.
 */
package game.hud;

import app.game.GameController;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class HudOverlay extends Group {
	final WavePreviewPanel waveList;
	final LowStatusPanel lowStatusPanel;
	final GameCompletePanel completePanel;
	final ScoreboardPanel scoreboardPanel;

	public HudOverlay() {
		setTouchable(Touchable.childrenOnly);

		waveList = new WavePreviewPanel();
		waveList.setFillParent(true);
		addActor(waveList);

		lowStatusPanel = new LowStatusPanel();
		lowStatusPanel.setFillParent(true);
		addActor(lowStatusPanel);

		completePanel = new GameCompletePanel();
		completePanel.setFillParent(true);
		addActor(completePanel);

		scoreboardPanel = new ScoreboardPanel();
		scoreboardPanel.setFillParent(true);
		addActor(scoreboardPanel);
	}

	@Override
	public void act(float delta) {
		// super.act runs every child's act first, so the flags read below already reflect this
		// frame.
		super.act(delta);

		GameCompletePanel gameCompleteWidget = completePanel;
		boolean isComplete = gameCompleteWidget.visible;
		gameCompleteWidget.setVisible(isComplete);

		LowStatusPanel lowStatusWidget = lowStatusPanel;
		boolean isVisible = lowStatusWidget.visible && !isComplete;
		lowStatusWidget.setVisible(isVisible);

		WavePreviewPanel wavePreviewWidget = waveList;
		// This reads the actor visibility set just above rather than the raw flags, so these
		// blocks must stay in this order; the session's objectives switch must also be on.
		isVisible = GameController.sessionController.objectives && wavePreviewWidget.hasWaves && !completePanel.isVisible() && !lowStatusPanel.isVisible();
		wavePreviewWidget.setVisible(isVisible);

		ScoreboardPanel scoreboardWidget = scoreboardPanel;
		// Completion does not hide the scoreboard directly; only a visible preview or warning
		// does.
		scoreboardWidget.setVisible(scoreboardWidget.hasWave && !wavePreviewWidget.isVisible() && !lowStatusPanel.isVisible());
	}
}
