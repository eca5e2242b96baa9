/*
 * A clickable, paper-backed tab that shows an icon and the name from the first entry of the
 * world's HUD team state. Clicking it plays a sound and switches the UI to the scoreboard panel.
 * act refreshes only when hudState.updatedAt changes and publishes hasWave, which HudOverlay
 * combines with the other panels' state to decide visibility.
 */
package game.hud;

import app.event.PlayerEntry;
import app.game.GameController;
import app.game2.GameScene;
import app.hud.GameHud;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ScoreboardPanel extends Table {
	private final Label waveLabel;
	private long lastTime;
	public boolean hasWave;

	public ScoreboardPanel() {
		hasWave = false;
		// Touchable.enabled lets the table itself receive the click, not just its children.
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Sounds.playClick();
				GameController.ui.setPanel(GameHud.HudPanel.SCOREBOARD);
			}
		});

		Table previewTable = new Table();
		previewTable.defaults().left();
		previewTable.pad(10f);

		// The paper image fills the inner table as a background drawn behind its cells.
		Widget tableBg = new Image(UiIcons.skinPaper);
		tableBg.setFillParent(true);
		previewTable.addActor(tableBg);

		Actor smallIcon = WidgetFactory.createIcon(UiIcons.achievementsIcon);
		smallIcon.setColor(WidgetFactory.DARKEST);
		previewTable.add(smallIcon).size(20f).spaceRight(10f);

		waveLabel = WidgetFactory.createSmallLabel("");
		previewTable.add(waveLabel).spaceRight(10f);

		// The tab is pinned to the left edge and stretched to full height.
		add(previewTable).left().expand().fillY();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Without a UI or a world, the label and hasWave keep their previous values.
		if (GameController.ui == null) {
			return;
		}
		GameScene world = GameController.world;
		if (world == null) {
			return;
		}
		long timeDiff = lastTime;
		long currentTime = world.hudState.updatedAt;
		if (timeDiff == currentTime) {
			return;
		}
		lastTime = currentTime;
		// hasWave is cleared before the mode and emptiness checks, so in game mode 1 or with empty
		// HUD state the tab stays hidden until the next stamp change.
		hasWave = false;
		if (GameController.isGameMode((byte) 1)) {
			return;
		}
		if (GameController.world.hudState.isEmpty()) {
			return;
		}
		// Only the first team entry is used, and the label shows that player's name.
		PlayerEntry topPlayer = GameController.world.hudState.team.entries.first();
		waveLabel.setText(topPlayer.info.name);
		hasWave = true;
	}
}
