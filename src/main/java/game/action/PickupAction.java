/*
 * Opens the store panel's pickup view for the object, shown with the view icon. Nothing is sent to
 * the server here.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PickupAction extends Action {

    public PickupAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameController.ui.storePanel.showPickup(unit);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.viewActionIcon;
    }
}
