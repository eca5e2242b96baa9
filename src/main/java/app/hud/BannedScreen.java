/*
 * Builds a hidden full-screen ban notice: a dark red overlay behind a centred message and a quit
 * button that ends the session with the reason ban.
 */
package app.hud;

import app.game.GameController;
import logging.Logger;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BannedScreen extends Table {
   public BannedScreen() {
      // Touchable but hidden until shown; once visible, it receives touches over its whole area
      // instead of the widgets beneath it.
      this.setTouchable(Touchable.enabled);
      this.setVisible(false);
      Image overlay = new Image(UiIcons.whiteIcon);
      overlay.setFillParent(true);
      overlay.setColor(0.6F, 0.0F, 0.0F, 0.9F);
      // Added as a plain actor rather than a cell, so it fills the table behind the laid-out
      // content.
      this.addActor(overlay);
      Table tableInner = new Table();
      this.add(tableInner);
      Label noticeLabel = new Label(Logger.get("error.Banned"), UiIcons.labelStyleLight);
      noticeLabel.setAlignment(Align.center);
      tableInner.add(noticeLabel).pad(8.0F);
      tableInner.row();
      Actor goHome = new TextButton(Logger.get("options.Quit"), UiIcons.buttonStyleMain);
      goHome.setColor(0.2F, 0.2F, 0.2F, 1.0F);
      goHome.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.stopSession("ban");
         }
      });
      tableInner.add(goHome).height(70.0F).spaceTop(30.0F);
   }
}
