/*
 * Lets the player set a display name, pick a character and see that character's details. Typing
 * saves the name into GameController.sessionSettings on every key. Each CharSelectButton writes
 * its unit id there, stamps the appearance, saves and calls refreshStats. refreshStats rebuilds
 * the footer from the saved unit id, and each select button reads the same id every frame to show
 * which one is chosen.
 */
package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.hud.ListWindow;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.Gdx;
import app.game2.SessionSettings;
import game.sprite.UiIcons;
import logging.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CharEditorScreen extends ListWindow {

    private final CharTabPanel tabPanel;
    private final CharStatsPanel statsPanel;

    private final TextField nameField;
    private final Table footer;

    public CharEditorScreen(float w, float h) {
        super(w, h);

        setTitle(Logger.text("char.editor.Title"));
        setBackgroundColor(0.2f, 0.2f, 0.2f);

        nameField = new TextField("", UiIcons.textFieldStyle);
        nameField.setMaxLength(20);
        nameField.setTouchable(Touchable.enabled);
        nameField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Gives the field keyboard focus and opens the on-screen keyboard, which close
                // hides again.
                getStage().setKeyboardFocus(nameField);
                nameField.getOnscreenKeyboard().show(true);
            }
        });

        nameField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped(TextField field, char c) {
                SessionSettings data = GameController.sessionSettings;
                // Runs per typed key, so the settings are stamped and saved after each character,
                // with the name capped at 20 by setMaxLength.
                data.name = field.getText();
                data.appearance.stamp();
                data.save();
            }
        });

        Table charGrid = new Table();
        charGrid.defaults().size(100, 120);
        List<Unit> characters = DnaRegistry.findCompatible(1);
        Collections.sort(characters, new Comparator<Unit>() {
            @Override
            public int compare(Unit unit, Unit unit2) {
                // Sorts ascending by cooldownLeft; Integer.compare avoids the overflow a
                // subtraction could hit with extreme values.
                return Integer.compare(unit.cooldownLeft, unit2.cooldownLeft);
            }
        });
        for (Unit character : characters) {
            boolean isOwned = GameController.coinLedger.contains("dna:" + character.id);
            // A unit is listed if it is not locked or the ledger holds its "dna:" plus id key;
            // locked units not yet bought are left out.
            if (!character.timers.isLocked() || isOwned) {
                // No row() is called, so every button lands in one row and the scroll pane scrolls
                // sideways.
                charGrid.add(new CharSelectButton(character));
            }
        }

        ScrollPane charScroll = new ScrollPane(charGrid);

        Table upperSection = new Table();
        upperSection.add(nameField).height(50).fillX().expandX();
        tabPanel = new CharTabPanel();
        statsPanel = new CharStatsPanel();
        footer = new Table();
        footer.left().top().padTop(5f);


        Table bottomSection = new Table();
        bottomSection.top().left();
        bottomSection.defaults().top().left();
        bottomSection.add(upperSection).spaceBottom(5).fillX();
        bottomSection.row();
        bottomSection.add(charScroll).row();
        bottomSection.add(footer).fillX();

        Actor scrollList = WidgetFactory.createScrollList(bottomSection);
        scrollList.setHeight(getViewHeight());
        addItems(scrollList);


        // Runs last because it fills footer and uses tabPanel and statsPanel, which must exist by
        // then.
        refreshStats();
    }

    private void refreshStats() {
        final Unit unit = DnaRegistry.getById(GameController.sessionSettings.unitId);
        // footer is cleared first, so switching units swaps the panel instead of appending a
        // second one.
        footer.clear();
        // units with flag 4 get the appearance tabs, all others only their stats
        if ((unit.events.flags & 4) == 4) {
            tabPanel.showStats();
            footer.add(tabPanel).fill();
        } else {
            statsPanel.showCharacter(unit);
            footer.add(statsPanel).fill().expand();
        }
    }

    @Override
    protected void onTap() {
        close();
    }

    public void close() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        setVisible(false);
    }

    public void refreshName() {
        // setText does not fire keyTyped, so loading the name back does not save it again.
        nameField.setText(GameController.sessionSettings.name);
    }

    private class CharSelectButton extends Button {

        private final Unit character;

        public CharSelectButton(final Unit character) {
            super(UiIcons.buttonStyleMain);

            this.character = character;

            // Sets the starting state; act keeps it in step afterwards.
            setChecked(character.id == GameController.sessionSettings.unitId);

            setColor(WidgetFactory.DARKER);

            Image characterImage = new Image(UiIcons.getBaseIcon(character));
            characterImage.setScaling(Scaling.contain);
            add(characterImage).size(50);
            row();
            add(WidgetFactory.createStyledLabel(DnaRegistry.getDisplayName(character.id), Align.LightSmall)).spaceTop(10);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SessionSettings data = GameController.sessionSettings;
                    data.unitId = character.id;
                    data.appearance.stamp();
                    data.save();
                    refreshStats();
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Overrides the toggle Button applies on its own click, so only the button whose id
            // matches sessionSettings.unitId shows checked, and a pick made elsewhere shows within
            // a frame.
            setChecked(GameController.sessionSettings.unitId == character.id);
        }
    }
}
