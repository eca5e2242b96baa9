/*
 * Sends action code 32, the same value as the definition bit that offers it, and shows the
 * object's own graphic.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GuardAction extends Action {

    public GuardAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        sendAction(32, unit.id);
    }

    @Override
    public Drawable getSprite(){
        return GameController.localPlayer.graphicFor(unit);
    }
}
