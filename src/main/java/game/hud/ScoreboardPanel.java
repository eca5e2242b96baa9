package game.hud;

import app.event.PlayerEntry;
import app.game.GameController;
import app.game2.GameScene;
import app.hud.GameHud;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import k1.Actor;
import k1.InputEvent;
import k1.Touchable;
import m1.Image;
import m1.Label;
import m1.Table;
import m1.Widget;
import n1.ClickListener;

public class ScoreboardPanel extends Table {
	private final Label waveLabel;
	private long lastTime;
	public boolean hasWave;

	public ScoreboardPanel() {
		hasWave = false;
		K0(Touchable.enabled);
		B(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Sounds.playClick();
				GameController.ui.setPanel(GameHud.HudPanel.SCOREBOARD);
			}
		});

		Table previewTable = new Table();
		previewTable.A1().p();
		previewTable.M1(10f);

		Widget tableBg = new Image(UiIcons.skinPaper);
		tableBg.U0(true);
		previewTable.S0(tableBg);

		Actor smallIcon = WidgetFactory.createIcon(UiIcons.achievementsIcon);
		smallIcon.x0(WidgetFactory.DARKEST);
		previewTable.q1(smallIcon).E(20f).M(10f);

		waveLabel = WidgetFactory.createSmallLabel("");
		previewTable.q1(waveLabel).M(10f);

		q1(previewTable).p().g().l();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (GameController.ui == null) {
			return;
		}
		GameScene world = GameController.world;
		if (world == null) {
			return;
		}
		// The label is refreshed only when the HUD state version changes. lastTime starts at 0, so
		// a version of 0 never fills the label.
		long timeDiff = lastTime;
		long currentTime = world.hudState.version;
		if (timeDiff == currentTime) {
			return;
		}
		lastTime = currentTime;
		// Cleared before the early returns so that game mode 1 or an empty HUD state leaves
		// hasWave false until the next version change.
		hasWave = false;
		if (GameController.isGameMode((byte) 1)) {
			return;
		}
		if (GameController.world.hudState.isEmpty()) {
			return;
		}
		// Assumes a non-empty hudState has at least one score entry; the first entry's display
		// name is shown.
		PlayerEntry topPlayer = GameController.world.hudState.scores.entries.first();
		waveLabel.e1(topPlayer.info.displayName);
		hasWave = true;
	}
}
