/*
 * Sends flag action 0x800 for the object and cannot be cancelled.
 */
package game.action;

import app.game.GameController;
import logging.Logger;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.state.SlotState;
import game.world.WorldState;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SleepAction extends Action {

    protected SleepAction(GameObject unit){
        super(unit);
    }

    /**
     * True when the spawn's slot kind is 4 and its slot holds this object.
     */
    private boolean isInBed(){
        SlotState slotState = GameController.spawnUnit.slotState;
        return (slotState.kind == 4) && (slotState.slot == unit.id);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        // When exp is positive and isInBed is false, a world that is not dark shows a warning and
        // nothing is sent.
        if((unit.definition.exp > 0) && !isInBed()){
            WorldState worldState = GameController.world.inputState;
            if(!worldState.isDark()){
                GameController.ui.debugPanel.showWarning(Logger.translate("message.TooEarlyToSleep"));
                return;
            }
        }
        sendAction(0x800, unit.id);
    }

    @Override
    public Drawable getSprite(){
        // Shows exit while isInBed holds, the sleep icon for positive exp, and enter otherwise.
        if(isInBed()) return UiIcons.exitIcon;
        if(unit.definition.exp > 0) return UiIcons.sleepActionIcon;
        return UiIcons.enterIcon;
    }
}
