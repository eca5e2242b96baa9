/*
 * Marks the object as the dragged unit and toggles the craft panel. Being dragged switches
 * getActions to recipe-only entries and enables getPathActions for that object.
 */
package game.action;

import app.event.MoveEvent;
import app.game.GameController;
import app.hud.GameHud;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CraftAction extends Action {

    public CraftAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        GameController.dragUnit = unit;
        GameController.ui.togglePanel(GameHud.HudPanel.CRAFT);
        GameObject spawn = GameController.spawnUnit;
        // For any object other than the spawn, a sync is flagged and the object's position is sent
        // as message 20.
        if(unit != spawn) {
            GameController.hasPendingSync = true;
            MoveEvent packet = new MoveEvent();
            packet.id = GameController.selectedIndex;
            packet.x = unit.getPosX();
            packet.y = unit.getPosY();
            GameController.sessionConnection.send(20, packet);
        }
    }

    @Override
    public Drawable getSprite(){
        GameObject unit1 = unit;
        // The spawn shows the craft icon, and any other object shows its definition's icon.
        if(unit1 == GameController.spawnUnit) return UiIcons.craftActionIcon;
        return UiIcons.getIcon(unit1.definition);
    }
}
