/*
 * Claims the object by sending flag action 0x4000, then grants its coin reward locally.
 */
package game.action;

import app.game.GameController;
import app.sound.Sounds;
import logging.Logger;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ClaimAction extends Action {

    public ClaimAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        // When the spawn's character state has flag one set, a toast and a denied sound appear
        // instead, and nothing is sent.
        if(GameController.spawnUnit.charState.hasFlagOne()) {
            GameController.ui.debugPanel.showToast(Logger.bundle.get("message.Unauthorized"), 2f, 10f);
            Sounds.playEffect("Denied");
            return;
        }
        if(!GameObject.isValid(unit)) return;
        sendAction(0x4000, unit.id);
        // A positive actionCount goes to pickCoin, tagged "claim_" plus the definition name. A
        // count of zero or less grants nothing.
        int rewardCount = unit.definition.actionCount;
        if(rewardCount > 0) {
            String tag = "claim_" + unit.definition.name;
            GameController.pickCoin(rewardCount, tag, true);
        }
    }

    @Override
    public Drawable getSprite(){
        return GameController.localPlayer.graphicFor(unit);
    }
}
