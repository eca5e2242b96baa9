/*
 * Resetting costs the definition's alpha value, which getWeight also reports. perform sends flag
 * action 0x10000 when the coin ledger can afford that cost. Otherwise it opens the store window
 * with the "action_reset" source.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import store.ui.StoreWindow;

public class ResetAction extends Action {

    public ResetAction(GameObject unit){
        super(unit);
    }

    @Override
    public float getWeight(){
        return unit.definition.alpha;
    }

    @Override
    protected void perform(float x, float y){
        float cost = unit.definition.alpha;
        if(GameController.coinLedger.canAfford(cost)){
            sendAction(65536, unit.id);
        }else{
            StoreWindow.show(GameController.screenManager.getCurrent(), "action_reset");
        }
    }

    @Override
    public Drawable getSprite(){
        return GameController.localPlayer.graphicFor(unit);
    }
}
