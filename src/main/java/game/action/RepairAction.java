/*
 * Sends flag action 0x8 for the object, shown with the view icon.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RepairAction extends Action {

    public RepairAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameObject unit1 = unit;
        // Nothing is sent when the object is the spawn. A null object sends target -1.
        if(unit1 == GameController.spawnUnit) return;
        sendAction(0x8, unit1 == null ? -1 : unit1.id);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.viewActionIcon;
    }
}
