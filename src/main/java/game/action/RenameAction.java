/*
 * Switches the HUD to the rename panel without sending anything. perform does not use the object
 * itself.
 */
package game.action;

import app.game.GameController;
import app.hud.GameHud;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RenameAction extends Action {

    public RenameAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameController.ui.setPanel(GameHud.HudPanel.RENAME);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.renameActionIcon;
    }
}
