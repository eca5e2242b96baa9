package editor;

import game.data.Unit;
import app.game.GameController;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import m1.Label;
import m1.Table;
import n1.ClickListener;
import game.sprite.UiIcons;
import text.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.util.TargetGroups;

public class CharStatsPanel extends Table {

    private Unit character;
    private final Label headerLabel;
    private final Button actionButton;

    public CharStatsPanel() {
        super();

        W1().K1();
        M1(10);
        A1().p().M(20);

        Image starImage = new Image(UiIcons.tokenIcon);

        headerLabel = WidgetFactory.createStyledLabel("", Align.Light);

        actionButton = new Button(UiIcons.buttonStyleMain);
        actionButton.Q1(10).P1(10);
        actionButton.setColor(WidgetFactory.GREEN);
        actionButton.q1(starImage).E(20).M(10);
        actionButton.q1(headerLabel).p();

        actionButton.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback runs only after a successful purchase; showCharacter then rebuilds
                // the panel with the new ownership state.
                BuyCharDialog.show(getStage(), character, new Runnable() {
                    @Override
                    public void run() {
                        showCharacter(character);
                    }
                });

                actionButton.d2(false);
            }
        });
    }

    private void addStat(String name, float value) {
        // Zero values add no row, so absent stats leave no gap; addTextStat has no such check.
        if (value == 0) return;
        String statName = Logger.text("char.stats." + name);
        q1(WidgetFactory.createStyledLabel(statName, Align.Light));
        q1(WidgetFactory.createStyledLabel("" + Math.round(value), Align.Light));
        T1();
    }

    private void addTextStat(String name, String value) {
        String statName = Logger.text("char.stats." + name);
        q1(WidgetFactory.createStyledLabel(statName, Align.Light));
        q1(WidgetFactory.createStyledLabel(value, Align.Light));
        T1();
    }

    private void addPercentStat(String name, float value) {
        if (value == 0) return;
        String statName = Logger.text("char.stats." + name);
        q1(WidgetFactory.createStyledLabel(statName, Align.Light));
        // Fractions become whole percentages, so 0.125 shows as 13%.
        q1(WidgetFactory.createStyledLabel(Math.round(value * 100) + "%", Align.Light));
        T1();
    }

    public void showCharacter(Unit character) {
        this.character = character;

        D();

        addStat("Health", character.width);
        addStat("Stamina", character.height);
        addStat("Speed", character.tier);

        // The sign survives only as the "+" prefix; positive values are labelled Heal or Fix, and
        // all others Damage.
        String damageValue = (character.damageMin > 0 ? "+" : "") + Math.abs(character.damageMin);
        // A speed above 1 is written into the suffix, while 1 or less gives a plain "/s".
        String damageSuffix = character.speed > 1 ? "/" + character.speed + "s" : "/s";
        if (character.damageMin > 0) {
            boolean isInverted = TargetGroups.matchesMask(character.effectFlags, 4096);
            String key = isInverted ? "Fix" : "Heal";
            addTextStat(key, damageValue + damageSuffix);
        } else {
            addTextStat("Damage", damageValue + damageSuffix);
        }

        addStat("DamageRange", character.cost);
        // The sign of priority picks the heat or cold label.
        addStat(character.priority > 0 ? "HeatDamage" : "ColdDamage", character.priority);
        addStat("InfectionDamage", character.range);

        addPercentStat("ResistHeat", character.startY);
        addPercentStat("ResistCold", character.targetX);
        addPercentStat("ResistInfection", character.targetY);

        boolean isOwned = GameController.coinLedger.has("dna:" + character.visible);
        // Offered only for priced units not yet owned; the "dna:" key matches the one
        // BuyCharDialog spends coins under.
        actionButton.M0(character.actionCount > 0 && !isOwned);
        headerLabel.e1(Logger.format("store.Unlock.Char.Button", character.actionCount));
        q1(actionButton).e(2).N(20).n(70).B();
    }
}
