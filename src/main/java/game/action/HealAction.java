/*
 * Sets the time scale to 0.01, then sends action 2 for the object as message 21. It uses a new act
 * event rather than the shared packet.
 */
package game.action;

import app.event.ActEvent;
import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HealAction extends Action {

    public HealAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameController.timeScale = 0.01f;
        ActEvent packet = new ActEvent();
        packet.id = GameController.selectedIndex;
        packet.action = 2;
        packet.targetId = unit.id;
        GameController.sessionConnection.send(21, packet);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.pickActionIcon;
    }
}
