/*
 * Provides a logbook toggle button for the HUD. Clicking it unchecks it, toggles the shared log
 * panel and plays a click sound. The button starts hidden and becomes visible in act once the game
 * runner's logbook is present and non-empty. From then on, act compares the logbook's lastUpdated
 * stamp with the last one seen. Only when the stamp changes does it reposition the counter actor
 * and set it to the completed count.
 */
package app.logbook;

import app.game.GameController;
import app.game2.GameManager;
import app.logbook2.Logbook;
import app.sound.Sounds;
import app.ui.hud.CounterActor;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class JournalScreen extends Button {

  private final CounterActor contentPanel;
  /**
   * Last lastUpdated stamp handled; it starts at 0, so nothing is updated until the logbook's
   * stamp differs from 0.
   */
  private long lastVersion;

  public JournalScreen() {
    super(UiIcons.buttonStyleMain);

    setColor(WidgetFactory.DARKER);
    Image logIcon = new Image(UiIcons.logbookIcon);
    logIcon.setScaling(Scaling.fit);
    add(logIcon);
    addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Reset at once so the button behaves as a momentary press instead of staying checked.
        setChecked(false);
        GameController.ui.logPanel.toggle();
        Sounds.playClick();
      }
    });
    contentPanel = new CounterActor();
    contentPanel.setVisible(false);
    addActor(contentPanel);

    // Shown only after act finds a non-empty logbook with a changed stamp.
    setVisible(false);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    GameManager runner = GameController.gameRunner;
    Logbook logbook = runner.view;
    // These early returns leave the button hidden and the stored stamp untouched while the logbook
    // is missing or empty.
    if (logbook == null) return;
    if (logbook.isEmpty()) return;
    // only update the counter when the logbook has changed
    long version = runner.view.lastUpdated;
    if (lastVersion == version) {
      return;
    }
    lastVersion = version;

    // The counter sits 10 units in from the right and bottom edges and is recomputed from the
    // current width.
    contentPanel.setPosition(getWidth() - contentPanel.getWidth() - 10, 10);
    int completed = runner.view.getCompletedCount();
    contentPanel.setValue(completed);
    setVisible(true);
  }
}
