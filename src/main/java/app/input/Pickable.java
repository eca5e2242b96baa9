package app.input;

import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.Color;

/**
 * Anything SelectionController can select, drag and hand to a DropTarget.
 */
public interface Pickable {
    int getId();

    GameObject getPosition();

    Color getBounds();

    Drawable getGraphic();

    // ---- ItemSlot's names for the same four (count, item, colour, drawable of the drag).

    default int getDragCount() {
        return getId();
    }

    default GameObject getDragItem() {
        return getPosition();
    }

    default Color getDragColor() {
        return getBounds();
    }

    default Drawable getDragDrawable() {
        return getGraphic();
    }
}
