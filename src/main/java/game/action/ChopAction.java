/*
 * Sends flag action 0x4 for the object and cannot be cancelled.
 */
package game.action;

import app.game.GameController;
import app.dna.DnaRegistry;
import game.data.Unit;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ChopAction extends Action {

    private final Drawable sprite;

    protected ChopAction(GameObject unit){
        super(unit);
        // The icon belongs to the unit looked up by the definition's minRange id. It is resolved
        // once, at construction.
        Unit unitDef = DnaRegistry.getById(unit.definition.minRange);
        sprite = GameController.localPlayer.graphicForUnit(unitDef);
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x4, unit.id);
    }

    @Override
    public Drawable getSprite(){
        return sprite;
    }
}
