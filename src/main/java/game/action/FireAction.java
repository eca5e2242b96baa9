/*
 * Sets the time scale to the definition speed, flags a sync, and sends message 28 with the object
 * id and the current viewport size.
 */
package game.action;

import app.event.ScoreUpdate;
import app.game.GameController;
import com.badlogic.gdx.math.Vector2;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FireAction extends Action {

    public FireAction(GameObject unit){
        super(unit);
        Unit definition = unit.definition;
        // A definition with an inventory gets a frame at scale 1.0 as its icon, and others get the
        // plain icon. The choice is made once, at construction.
        if(definition.inventory != null){
            this.icon = UiIcons.getFrame(definition, 1.0f);
        }else{
            this.icon = UiIcons.getIcon(definition);
        }
    }

    private final Drawable icon;

    @Override
    protected void perform(float x, float y){
        GameController.timeScale = unit.definition.speed;
        ScoreUpdate packet = new ScoreUpdate();
        packet.id = GameController.selectedIndex;
        packet.count = unit.id;
        // Width and height are copied from the viewport vector at send time, not at construction.
        Vector2 viewport = GameController.viewport;
        packet.width = viewport.x;
        packet.height = viewport.y;
        GameController.hasPendingSync = true;
        GameController.sessionConnection.send(28, packet);
    }

    @Override
    public Drawable getSprite(){
        return icon;
    }
}
