package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.hud.ListWindow;
import k1.Actor;
import k1.InputEvent;
import k1.Touchable;
import m1.Button;
import m1.Image;
import m1.ScrollPane;
import m1.Table;
import m1.TextField;
import n1.ClickListener;
import o1.Scaling;
import app.game2.SessionSettings;
import game.sprite.UiIcons;
import text.Logger;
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
        nameField.w1(20);
        nameField.setTouchable(Touchable.enabled);
        nameField.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getStage().p0(nameField);
                nameField.j1().a(true);
            }
        });

        nameField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped(TextField field, char c) {
                SessionSettings data = GameController.sessionSettings;
                // Each keystroke writes the whole field text back, stamps the appearance and
                // saves; nothing waits for the window to close.
                data.name = field.k1();
                data.appearance.stamp();
                data.save();
            }
        });

        Table charGrid = new Table();
        charGrid.A1().F(100, 120);
        List<Unit> characters = DnaRegistry.findCompatible(1);
        // Sorts the list from findCompatible in place, ascending by cooldownLeft; the sort is
        // stable, so ties keep their registry order.
        Collections.sort(characters, new Comparator<Unit>() {
            @Override
            public int compare(Unit unit, Unit unit2) {
                return Integer.compare(unit.cooldownLeft, unit2.cooldownLeft);
            }
        });
        for (Unit character : characters) {
            // Uses the same "dna:" plus visible key that CharStatsPanel and BuyCharDialog use, so
            // a locked unit appears only once it is owned.
            boolean isOwned = GameController.coinLedger.has("dna:" + character.visible);
            if (!character.timers.isLocked() || isOwned) {
                charGrid.q1(new CharSelectButton(character));
            }
        }

        ScrollPane charScroll = new ScrollPane(charGrid);

        Table upperSection = new Table();
        upperSection.q1(nameField).n(50).k().h();
        tabPanel = new CharTabPanel();
        statsPanel = new CharStatsPanel();
        footer = new Table();
        footer.K1().W1().R1(5f);


        Table bottomSection = new Table();
        bottomSection.W1().K1();
        bottomSection.A1().O().p();
        bottomSection.q1(upperSection).K(5).k();
        bottomSection.T1();
        bottomSection.q1(charScroll).B();
        bottomSection.q1(footer).k();

        Actor scrollList = WidgetFactory.createScrollList(bottomSection);
        scrollList.z0(getViewHeight());
        addItems(scrollList);


        // Runs last because it needs footer, tabPanel and statsPanel, which are all assigned
        // above.
        refreshStats();
    }

    private void refreshStats() {
        final Unit unit = DnaRegistry.getById(GameController.sessionSettings.unitId);
        footer.D();
        // units with flag 4 get the appearance tabs, all others only their stats
        if ((unit.events.flags & 4) == 4) {
            tabPanel.showStats();
            footer.q1(tabPanel).j();
        } else {
            statsPanel.showCharacter(unit);
            footer.q1(statsPanel).j().g();
        }
    }

    @Override
    protected void onTap() {
        close();
    }

    public void close() {
        x0.i_2.d.t(false);
        M0(false);
    }

    public void refreshName() {
        nameField.A1(GameController.sessionSettings.name);
    }

    private class CharSelectButton extends Button {

        private final Unit character;

        public CharSelectButton(final Unit character) {
            super(UiIcons.buttonStyleMain);

            this.character = character;

            // d2 gets whether this unit is the session's unitId here and again every frame in act,
            // so it follows clicks on other buttons.
            d2(character.visible == GameController.sessionSettings.unitId);

            setColor(WidgetFactory.DARKER);

            Image characterImage = new Image(UiIcons.getBaseIcon(character));
            characterImage.setScaling(Scaling.c);
            q1(characterImage).E(50);
            T1();
            q1(WidgetFactory.createStyledLabel(DnaRegistry.getDisplayName(character.visible), Align.LightSmall)).N(10);

            B(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SessionSettings data = GameController.sessionSettings;
                    // Stores the unit, stamps and saves, then rebuilds the footer so the tabs or
                    // stats match the new unit.
                    data.unitId = character.visible;
                    data.appearance.stamp();
                    data.save();
                    refreshStats();
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            d2(GameController.sessionSettings.unitId == character.visible);
        }
    }
}
