/*
 * Sends flag action 0x1000 and cannot be cancelled.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.state.SlotState;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FlyAction extends Action {

    protected FlyAction(GameObject unit){
        super(unit);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x1000, unit.id);
    }

    @Override
    public Drawable getSprite(){
        SlotState slotState = GameController.spawnUnit.slotState;
        // Shows the exit icon only when the spawn's slot kind is 8 and its slot holds this object.
        // Otherwise it shows enter.
        if((slotState.kind == 8) && (slotState.slot == unit.id)){
            return UiIcons.exitIcon;
        }
        return UiIcons.enterIcon;
    }
}
