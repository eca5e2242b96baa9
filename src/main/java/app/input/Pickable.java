package app.input;

import game.entity.GameObject;
import gfx.Graphic;
import skin.ButtonSkin;

/**
 * Anything SelectionController can select, drag and hand to a DropTarget.
 */
public interface Pickable {
    int getId();

    GameObject getPosition();

    ButtonSkin getBounds();

    Graphic getGraphic();
}
