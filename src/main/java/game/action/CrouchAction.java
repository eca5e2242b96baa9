/*
 * Sends flag action 0x200 and cannot be cancelled. It shows unlink when the object's slot equals
 * the selected index, and link otherwise.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CrouchAction extends Action {

    protected CrouchAction(GameObject unit){
        super(unit);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x200, unit.id);
    }

    @Override
    public Drawable getSprite(){
        if(unit.slotState.slot == GameController.selectedIndex){
            return UiIcons.unlinkIcon;
        }
        return UiIcons.linkIcon;
    }
}
