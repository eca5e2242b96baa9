/*
 * Sends a status update as message 24, then clears the selected unit.
 */
package game.action;

import app.event.StatusUpdate;
import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DismountAction extends Action {

    public DismountAction(GameObject unit, int kind){
        super(unit);
        // packet2 is already set here because Java runs field initialisers before the constructor
        // body. The selected index is fixed at construction.
        packet2.id = GameController.selectedIndex;
        packet2.points = unit.id;
        // The negative spawnCount passed in by getActions is cast to a byte.
        packet2.kind = (byte) kind;
    }

    final StatusUpdate packet2 = new StatusUpdate();

    @Override
    protected void perform(float x, float y){
        GameController.sessionConnection.send(24, packet2);
        GameController.selectedUnit = null;
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.equipActionIcon;
    }
}
