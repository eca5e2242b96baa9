/*
 * Supplies what a drag carries and shows: the game object, a count, a tint and a drawable.
 */
package app.input;

import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.Color;

public interface Pickable {
    int getDragCount();

    GameObject getDragItem();

    Color getDragColor();

    Drawable getDragDrawable();
}
