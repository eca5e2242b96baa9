package control;

import com.badlogic.gdx.utils.Array;
import game.entity.GameObject;

/** Runs the actions of one unit every frame (GameObject.act) and drops those that are done. */
public class Controller {
    private final Array<ControllerAction> actions = new Array<>();

    public void add(ControllerAction action) {
        actions.add(action);
    }

    public void update(GameObject unit, float delta) {
        for (int i = actions.size - 1; i >= 0; i--) {
            if (!actions.get(i).update(unit, delta)) {
                actions.removeIndex(i);
            }
        }
    }
}
