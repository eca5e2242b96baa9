package control;

import game.entity.GameObject;

/** One running part of a controller; false when it is done and is to be dropped. */
public interface ControllerAction {
    boolean update(GameObject unit, float delta);
}
