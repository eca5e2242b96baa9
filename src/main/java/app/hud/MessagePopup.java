/*
 * A non-touchable toast that shows one centred line on a translucent dark background.
 * showMessageTimed restarts a single action sequence: it sets alpha and scale to zero, shows the
 * popup, fades in over 0.1 s, and drifts up by flyDist during the duration. It then fades out over
 * 0.2 s and hides. The other show methods route here, with showMessage defaulting to 3 s and 10
 * units.
 */
package app.hud;

import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MessagePopup extends Table {

  private final Label messageLabel;

  public MessagePopup() {
    setTouchable(Touchable.disabled);
    setVisible(false);

    // Container with background
    Table inner = new Table();
    add(inner);

    Image bg = new Image(UiIcons.whiteIcon);
    bg.setFillParent(true);
    bg.setColor(0, 0, 0, 0.6f);
    inner.addActor(bg);

    messageLabel = new Label("", UiIcons.labelStyleLight);
    // 1 = centered
    messageLabel.setAlignment(Align.center);
    inner.add(messageLabel).pad(8);
  }

  public void fadeOut() {
    // An already hidden popup is left alone, so no fade runs on it.
    if (!isVisible()) return;
    // Clearing first lets a fade-out cut short a show sequence that is still running.
    this.clearActions();
    this.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
  }

  public void showMessage(String text) {
    showMessageTimed(text, 3f, 10);
  }

  public void showMessageTimed(String text, float duration, float flyDist) {
    messageLabel.setText(text);
    // A new message restarts the sequence from the beginning instead of queueing behind the
    // current one.
    this.clearActions();
    this.addAction(Actions.sequence(
        Actions.alpha(0),
        Actions.scaleTo(0, 0),
        Actions.show(),
        Actions.fadeIn(0.1f),
        Actions.parallel(Actions.moveBy(0, flyDist, duration), Actions.delay(duration)),
        Actions.fadeOut(0.2f),
        Actions.hide()
    ));
  }

  // ---- The names the toast's callers use.

  public void showToast(String text, float duration, float flyDist) {
    showMessageTimed(text, duration, flyDist);
  }

  public void showFloatingText(String text, float duration, float flyDist) {
    showMessageTimed(text, duration, flyDist);
  }

  public void setMessage(String text) {
    showMessage(text);
  }

  public void showWarning(String text) {
    showMessage(text);
  }

  public void hide() {
    fadeOut();
  }
}
