/*
 * Cancels the current modification of the object by sending action -1 with target -1 through the
 * shared packet.
 */
package game.action;

import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CancelAction extends Action {

    public CancelAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        sendAction(-1, -1);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.xIcon;
    }
}
