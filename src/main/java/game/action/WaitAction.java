/*
 * Sends flag action 0x400, cannot be cancelled, and shows the wait icon. getActions hides it when
 * the object's slot kind is 2.
 */
package game.action;

import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class WaitAction extends Action {

    protected WaitAction(GameObject unit){
        super(unit);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x400, unit.id);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.waitIcon;
    }
}
