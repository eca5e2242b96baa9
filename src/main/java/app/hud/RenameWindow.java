/*
 * A 400 by 150 window with a text field and a confirm button for editing a unit's charState name.
 * showFor must run first. It places the window at the top centre of the stage, sets the title and
 * drag listener, stores the unit, and preloads the field with the current name. applyRename writes
 * the field text back into charState, sends it as packet 10, hides the on-screen keyboard, and
 * closes the HUD panel.
 */
package app.hud;

import app.game.GameController;
import app.ui.hud.WidgetFactory;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import logging.Logger;

public class RenameWindow extends ListWindow {

    private GameObject unit;
    private final TextField tname;

    public RenameWindow() {
        super(400, 150);
        setColor(WidgetFactory.DARKER);

        tname = new TextField("", UiIcons.textFieldStyle);
        //noinspection HardCodedStringLiteral
        tname.setName("LabelTextField");
        // The field width leaves 60 units for the 50-unit confirm button and its 5-unit left pad.
        tname.setWidth(getViewWidth() - 60);
        tname.setHeight(50);
        tname.setY(10);

        Image icon = new Image(UiIcons.checkmarkIcon);
        icon.setScaling(Scaling.fit);
        final Button btn = new Button(UiIcons.buttonStyleMain);
        btn.setColor(WidgetFactory.GREEN);
        btn.add(icon).size(30);
        btn.addListener( new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Re-enabling the button keeps it clickable for later renames.
                btn.setDisabled(false);
                applyRename();
            }
        });

        Table table = new Table();
        table.setFillParent(true);
        table.add(tname).height(50).fillX().expandX();
        table.add(btn).size(50).padLeft(5);
        addItems(table);
    }


    public void applyRename() {
        unit.charState.name = tname.getText();

        GameController.sessionConnection.send(10, unit.charState);

        tname.getOnscreenKeyboard().show(false);
        GameController.ui.setPanel(GameHud.HudPanel.NONE);
    }

    public void showFor(GameObject unit) {
        setVisible(true);
        // Horizontally centred on the stage, with the window's top edge at the top of the stage.
        setX((getStage().getWidth() - getWidth()) / 2);
        setY(getStage().getHeight() - getHeight());

        setTitle( Logger.translate("hud.Rename"));
        setDragListener(GameController.localPlayer.getDragListener(unit));

        this.unit = unit;
        // The field starts with the unit's current status, which also appears as hint text.
        tname.setText(unit.charState.name);
        tname.setMessageText(unit.charState.name);
    }

}
