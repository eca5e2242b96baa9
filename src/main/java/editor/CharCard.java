package editor;

import game.data.Unit;
import game.entity.GameObject;
import app.game.GameController;
import input.PickType;
import app.input.Pickable;
import k1.Group;
import k1.InputEvent;
import k1.Touchable;
import m1.Button;
import m1.Image;
import m1.Label;
import n1.ClickListener;
import n1.Drawable;
import o1.Scaling;
import game.sprite.UiIcons;
import text.Logger;

public class CharCard extends Button implements Pickable {

    private final GameObject stats;
    final Image portrait;

    public CharCard(Unit character, float w) {
        super(UiIcons.cardUpStyle, UiIcons.cardDownStyle);

        setTouchable(Touchable.enabled);

        stats = new GameObject();
        // The card's GameObject carries only the definition, and getPosition hands this object
        // out.
        stats.definition = character;

        I0(w, w);
        setTouchable(Touchable.enabled);

        portrait = new Image();
        S0(portrait);
        portrait.setScaling(Scaling.c);
        portrait.setTouchable(Touchable.disabled);

        portrait.setDrawable(GameController.localPlayer.getSprite(character));
        portrait.getColor().h(character.events.tint);
        portrait.I0(50, 50);
        portrait.B0(25, 25);
        // Centres by halving w less b0() and w less Q(); with w at 120 and both at 50, each offset
        // is 35.
        portrait.D0((w - portrait.b0()) / 2, (w - portrait.Q()) / 2);

        w0(0.2f, 0.2f, 0.2f, 1.0f);

        final Group labelGroup = new Group();
        labelGroup.setTouchable(Touchable.disabled);
        labelGroup.v0(0, 8, w, 24);
        S0(labelGroup);

        // Scale follows card size, so a w of 120 gives 0.9.
        portrait.G0(w/120 * 0.9f);

        final Label label = new Label(Logger.names.lookup("dna." + character.name), UiIcons.labelStyleSmall);
        label.setTouchable(Touchable.disabled);
        label.Z0(1);
        label.B0(w / 2, 20);
        // A w of 160 gives 1.
        label.b1(w / 160);
        label.g1(true);
        label.v0(0, w - 25, w, 25);
        S0(label);

        B(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Fires on every drag event, not once per drag.
                GameController.particleSystem.dispatch(CharCard.this, PickType.CREATE);
            }
        });
    }


    @Override
    public int getId() {
        // Every card reports the same id.
        return 1;
    }

    @Override
    public GameObject getPosition() {
        return stats;
    }

    @Override
    public c1.b_2 getBounds() {
        return portrait.getColor();
    }

    @Override
    public Drawable getGraphic() {
        return portrait.getDrawable();
    }
}
