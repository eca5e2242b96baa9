/*
 * Carries one recipe option and sends a player update, message 23, for its product. perform stores
 * the point, then either queues the action on the popup panel or calls sendMove directly. sendMove
 * builds the packet from that point, the step and pathIndex set through setMaxStep. It then runs
 * and clears any registered callback. execute and executeAt record which entry point was used,
 * which changes the flags sendMove sends.
 */
package game.action;

import app.core2.RecipeOption;
import app.event.PlayerUpdate;
import app.game.GameController;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import game.entity.GameObject;
import game.util.ActionFlags;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PathAction extends Action {

    public PathAction(GameObject unit, RecipeOption step){
        super(unit);
        this.step = step;
        started = true;
        sprite = GameController.localPlayer.graphicForUnit(step.product);
        // Copies the product's event color into a new Color instance rather than keeping the
        // product's own.
        cursor = new Color(step.product.events.color);
        moved = false;
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    private boolean moved;
    private final Vector2 position = new Vector2();
    private Runnable onComplete;
    private final Drawable sprite;
    private final Color cursor;
    public final RecipeOption step;
    private int pathIndex;

    public void sendMove(byte direction){
        PlayerUpdate packet = new PlayerUpdate();
        packet.id = GameController.selectedIndex;
        packet.amount = unit.id;
        packet.limit = MathUtils.floor(position.x);
        packet.count = MathUtils.floor(position.y);
        packet.flags = (short) step.product.id;
        // The rank is pathIndex capped at the step count. For example, index 5 with count 3 sends
        // 3.
        packet.rank = (short) Math.min(pathIndex, step.count);
        packet.level = (byte) direction;
        // A consuming step, or one started through executeAt, adds bit 0x2 to the direction and
        // forces active to false. Direction 1 then sends 3. Otherwise, active follows bit 2 of the
        // product's score.
        if(step.consumes || moved){
            packet.level = (byte) (direction | 0x2);
            packet.active = false;
        }else{
            packet.active = ActionFlags.hasFlag(step.product.score, 2);
        }
        packet.timeout = step.slot;
        GameController.sessionConnection.send(23, packet);
        // The callback runs once and is then cleared, so a later send does not repeat it.
        if(onComplete != null){
            onComplete.run();
            onComplete = null;
        }
    }

    public void setMaxStep(int index){
        pathIndex = index;
    }

    public void setCallback(Runnable callback){
        onComplete = callback;
    }

    @Override
    public void execute(){
        // moved must be set before super.execute, because perform may call sendMove immediately.
        moved = false;
        super.execute();
    }

    @Override
    public void executeAt(float x, float y){
        moved = true;
        super.executeAt(x, y);
    }

    @Override
    protected void perform(float x, float y){
        position.set(x, y);
        // A step with no count, or whose recipe has positive weight, goes to the popup panel. The
        // rest send at once with direction 0.
        if((step.count <= 0) || (step.recipe.weight > 0f)){
            GameController.ui.popupPanel.enqueue(this);
        }else{
            sendMove((byte) 0);
        }
    }

    @Override
    public Color getCursorType(){
        return cursor;
    }

    @Override
    public Drawable getSprite(){
        return sprite;
    }
}
