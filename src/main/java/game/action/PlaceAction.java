/*
 * Sends flag action 0x10 for the object, cannot be cancelled, and shows the rotate icon.
 */
package game.action;

import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PlaceAction extends Action {

    protected PlaceAction(GameObject unit){
        super(unit);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x10, unit.id);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.rotateActionIcon;
    }
}
