/*
 * Sends an item update as message 27, built once from a parent, a kind, a child, a mode and a
 * duration. The child is the object the action holds, and the icon is the pick icon.
 */
package game.action;

import app.event.ItemUpdate;
import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ThrowAction extends Action {

    final ItemUpdate packet3 = new ItemUpdate();

    public ThrowAction(GameObject parent, byte kind, GameObject child, byte type, int duration){
        super(child);
        // The selected index is captured at construction, so a later change of selection does not
        // reach this packet.
        packet3.id = GameController.selectedIndex;
        packet3.ownerId = parent.id;
        packet3.kind = kind;
        packet3.amount = child.id;
        packet3.mode = type;
        packet3.duration = duration;
    }

    @Override
    protected void perform(float x, float y){
        GameController.sessionConnection.send(27, packet3);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.pickActionIcon;
    }
}
