/*
 * Sends flag action 0x2000 and cannot be cancelled. getActions offers it only when canFeed holds.
 */
package game.action;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.StateFlags;
import game.world.WorldState;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FeedAction extends Action {

    protected FeedAction(GameObject unit){
        super(unit);
    }

    public static boolean canFeed(){
        WorldState worldState = GameController.world.inputState;
        // If the runner's world has a positive endLevel, the weather must intersect bit 1.
        // Otherwise the weather must not be completed. In either case, flag one of the input state
        // must be clear.
        boolean inWave = GameController.gameRunner.world.endLevel > 0
            ? StateFlags.intersects(worldState.weather, 1)
            : !StateFlags.isCompleted(worldState.weather);
        return inWave && !worldState.hasFlagOne();
    }

    @Override
    public boolean isCancellable(){
        return false;
    }

    @Override
    protected void perform(float x, float y){
        sendAction(0x2000, unit.id);
    }

    @Override
    public Drawable getSprite(){
        return UiIcons.waveCounterIcon;
    }
}
