package game.action;

import app.game.GameController;
import game.entity.GameObject;
import graphics.Graphic;

public class GuardAction extends Action {

    public GuardAction(GameObject unit){
        super(unit);
    }

    @Override
    protected void perform(float x, float y){
        // Code 32 is the same flag getActions tests before it offers guard.
        sendAction(32, unit.id);
    }

    @Override
    public Graphic getSprite(){
        return GameController.localPlayer.graphicFor(unit);
    }
}
