/*
 * Builds a square character card for the palette grid that also serves as a drag source. Dragging
 * on the card starts a CREATE-mode drag in GameController.selection with the card itself. The
 * Pickable methods then supply the card's GameObject plus the portrait's color and drawable for
 * the dragged preview.
 */
package editor;

import game.data.Unit;
import game.entity.GameObject;
import app.game.GameController;
import app.input.SelectionMode;
import app.input.Pickable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.graphics.Color;
import game.sprite.UiIcons;
import logging.Logger;

public class CharCard extends Button implements Pickable {

    private final GameObject stats;
    final Image portrait;

    public CharCard(Unit character, float w) {
        super(UiIcons.cardUp, UiIcons.cardDown);

        setTouchable(Touchable.enabled);

        stats = new GameObject();
        // The card's GameObject carries only the definition, and getDragItem hands this object
        // out.
        stats.definition = character;

        setSize(w, w);
        setTouchable(Touchable.enabled);

        portrait = new Image();
        addActor(portrait);
        portrait.setScaling(Scaling.contain);
        portrait.setTouchable(Touchable.disabled);

        portrait.setDrawable(GameController.localPlayer.getSprite(character));
        portrait.getColor().set(character.events.color);
        portrait.setSize(50, 50);
        portrait.setOrigin(25, 25);
        // Centers the 50 by 50 portrait in the w by w card; with origin 25,25 the scale below
        // grows it around that center.
        portrait.setPosition((w - portrait.getWidth()) / 2, (w - portrait.getHeight()) / 2);

        setColor(0.2f, 0.2f, 0.2f, 1.0f);

        final Group labelGroup = new Group();
        labelGroup.setTouchable(Touchable.disabled);
        labelGroup.setBounds(0, 8, w, 24);
        addActor(labelGroup);

        // Scales relative to a 120-wide card: w 120 gives 0.9, so about 45 pixels are shown, and w
        // 240 gives 1.8.
        portrait.setScale(w/120 * 0.9f);

        final Label label = new Label(Logger.names.lookup("dna." + character.name), UiIcons.labelStyleSmall);
        label.setTouchable(Touchable.disabled);
        label.setAlignment(Align.center);
        label.setOrigin(w / 2, 20);
        // Font scale is 1 at a 160-wide card, so the text shrinks and grows with the card.
        label.setFontScale(w / 160);
        label.setWrap(true);
        // In scene2d y grows upward, so y w-25 puts the 25-high name strip along the top edge.
        label.setBounds(0, w - 25, w, 25);
        addActor(label);

        addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // touchDragged is called on every pointer move while pressed, so beginDrag runs
                // repeatedly during one drag.
                GameController.selection.beginDrag(CharCard.this, SelectionMode.CREATE);
            }
        });
    }


    @Override
    public int getDragCount() {
        // Every card reports the same count.
        return 1;
    }

    @Override
    public GameObject getDragItem() {
        return stats;
    }

    @Override
    public Color getDragColor() {
        // Returns the portrait's own Color object, which holds the character's events.color set in
        // the constructor.
        return portrait.getColor();
    }

    @Override
    public Drawable getDragDrawable() {
        return portrait.getDrawable();
    }
}
