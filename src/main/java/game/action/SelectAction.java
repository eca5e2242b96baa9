/*
 * Sends a selection update through the UI, then records the object as the pending unit. The update
 * goes out before pendingUnit changes.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SelectAction extends Action {

    public SelectAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameController.ui.sendSelectionUpdate();
        GameController.pendingUnit = unit;
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.dragActionIcon;
    }
}
