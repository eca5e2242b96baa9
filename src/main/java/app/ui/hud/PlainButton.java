/*
 * A circular button with separate up and down backgrounds and a centered icon.
 */
package app.ui.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class PlainButton extends Button {
    public PlainButton(Drawable icon) {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);
        Image image = new Image(icon);
        // Scaling.contain keeps the icon's aspect ratio inside its cell.
        image.setScaling(Scaling.contain);
        add(image).size(Value.percentHeight(0.25f));
    }
}
