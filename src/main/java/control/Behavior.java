package control;

import game.entity.GameObject;

/** A timed local behavior of a unit (GameObject.behavior); false when it is done. */
public interface Behavior {
    boolean update(GameObject unit, float delta);
}
