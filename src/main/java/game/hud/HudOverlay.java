package game.hud;

import app.game.GameController;
import k1.Group;
import k1.Touchable;

public class HudOverlay extends Group {
	final WavePreviewPanel waveList;
	final LowStatusPanel lowStatusPanel;
	final GameCompletePanel completePanel;
	final ScoreboardPanel scoreboardPanel;

	public HudOverlay() {
		K0(Touchable.childrenOnly);

		waveList = new WavePreviewPanel();
		waveList.p1(true);
		S0(waveList);

		lowStatusPanel = new LowStatusPanel();
		lowStatusPanel.p1(true);
		S0(lowStatusPanel);

		completePanel = new GameCompletePanel();
		completePanel.p1(true);
		S0(completePanel);

		scoreboardPanel = new ScoreboardPanel();
		scoreboardPanel.p1(true);
		S0(scoreboardPanel);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The panels are handled in this fixed order because the later ones consult the earlier
		// panels after those were updated above. Moving a block changes which values it sees.
		GameCompletePanel gameCompleteWidget = completePanel;
		boolean isComplete = gameCompleteWidget.visible;
		gameCompleteWidget.M0(isComplete);

		LowStatusPanel lowStatusWidget = lowStatusPanel;
		// The completion message takes precedence over the low status warning.
		boolean isVisible = lowStatusWidget.visible && !isComplete;
		lowStatusWidget.M0(isVisible);

		WavePreviewPanel wavePreviewWidget = waveList;
		isVisible = GameController.sessionController.wavePreviewEnabled && wavePreviewWidget.hasWaves && !completePanel.j0() && !lowStatusPanel.j0();
		wavePreviewWidget.M0(isVisible);

		ScoreboardPanel scoreboardWidget = scoreboardPanel;
		// The scoreboard depends on both the wave preview and the low status panel, as set just
		// above.
		scoreboardWidget.M0(scoreboardWidget.hasWave && !wavePreviewWidget.j0() && !lowStatusPanel.j0());
	}
}
