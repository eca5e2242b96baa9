/*
 * Pairs a target with the acted-on object by sending message 29, with the target as source, after
 * setting the time scale to the target's speed. Its priority is either the absolute damage
 * computed in addCombatActions or zero. compareTo uses it to order the positive and negative
 * lists.
 */
package game.action;

import app.event.PairUpdate;
import app.game.GameController;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.TargetGroups;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MoveAction extends Action implements Comparable<MoveAction> {

    private final GameObject target;
    private final Drawable sprite;
    private final int priority;

    public MoveAction(GameObject unit, GameObject target, int priority){
        super(unit);
        this.priority = priority;
        this.target = target;
        started = true;
        // The spawn as target gets a fixed icon. It is craft when damageMin is positive and its
        // groups match 0x1000, health when damageMin is positive otherwise, and modify when
        // damageMin is zero or less. Any other target shows its own graphic.
        if(target == GameController.spawnUnit){
            Unit targetUnit = target.definition;
            if(targetUnit.damageMin > 0){
                if(TargetGroups.matchesMask(targetUnit.includeGroups, 0x1000)){
                    sprite = UiIcons.craftActionIcon;
                }else{
                    sprite = UiIcons.healthIcon;
                }
            }else{
                sprite = UiIcons.modifyActionIcon;
            }
        }else{
            sprite = GameController.localPlayer.graphicFor(target);
        }
    }

    // Higher priority sorts first.
    @Override
    public int compareTo(MoveAction other){
        // Equal priorities compare as 0, so Collections.sort, which is stable, keeps their
        // insertion order. Priorities 7 and 3 give -1, which puts 7 first.
        if(priority == other.priority){
            return 0;
        }
        return priority > other.priority ? -1 : 1;
    }

    @Override
    protected void perform(float x, float y){
        GameController.timeScale = target.definition.speed;
        PairUpdate packet = new PairUpdate();
        packet.id = GameController.selectedIndex;
        packet.fromId = target.id;
        packet.toId = unit.id;
        GameController.sessionConnection.send(29, packet);
    }

    @Override
    public Drawable getSprite(){
        return sprite;
    }
}
