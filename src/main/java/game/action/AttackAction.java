/*
 * Asks the server to pair a chosen partner with the acted-on object. It sends message 31 with the
 * partner as source and the object as destination, and uses the partner's graphic as its icon.
 */
package game.action;

import app.event.PairUpdate;
import app.game.GameController;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AttackAction extends Action {

    /**
     * This is the child picked by addCombatActions. It supplies both fromId and the sprite.
     */
    private final GameObject partner;

    public AttackAction(GameObject unit, GameObject partner){
        super(unit);
        this.partner = partner;
    }

    @Override
    protected void perform(float x, float y){
        PairUpdate packet = new PairUpdate();
        packet.id = GameController.selectedIndex;
        packet.fromId = partner.id;
        packet.toId = unit.id;
        GameController.sessionConnection.send(31, packet);
    }

    @Override
    public Drawable getSprite(){
        return GameController.localPlayer.graphicFor(partner);
    }
}
