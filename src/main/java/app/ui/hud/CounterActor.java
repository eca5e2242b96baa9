/*
 * A 20×20 red circle badge showing a number. applyValue only changes the text. animateValue also
 * restarts the animation: positive values blink, and zero or negative values fade out and hide the
 * badge. setValue is animateValue with 10 blinks.
 */
package app.ui.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game.sprite.UiIcons;

public class CounterActor extends Table {
    private final Label label;
    private int value;

    public CounterActor() {
        setSize(20, 20);
        Image circle = new Image(UiIcons.circleSolidIcon);
        circle.setFillParent(true);
        circle.setColor(WidgetFactory.RED);
        addActor(circle);
        label = new Label("0", UiIcons.labelStyleLight);
        label.setAlignment(1);
        label.setFontScale(0.3f);
        add(label);
    }

    public void setValue(int value) {
        animateValue(value, 10);
    }

    public void animateValue(int value, int repeat) {
        applyValue(value);
        // Stops any running blink or fade so two animations never stack on the badge.
        clearActions();
        // For example, animateValue(3, 10) runs 10 cycles of 0.2 + 0.25 + 0.2 s, about 6.5 s in
        // total. Actions.visible(true) undoes an earlier hide. Zero or a negative value fades over
        // 1 s and then sets the badge invisible.
        if (value > 0)
            addAction(Actions.repeat(repeat, Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(true), Actions.fadeIn(0.25f), Actions.delay(0.2f))));
        else
            addAction(Actions.sequence(Actions.fadeOut(1f), Actions.visible(false)));
    }

    public void applyValue(int value) {
        // Skips setText when the number is unchanged.
        if (this.value != value) {
            this.value = value;
            label.setText(value);
        }
    }
}
