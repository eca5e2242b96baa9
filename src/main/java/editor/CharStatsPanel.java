/*
 * Lists a character's stats as two-column label and value rows, ending with an unlock button for
 * characters that cost coins and are not yet owned. showCharacter clears the table and rebuilds
 * every row. The button opens BuyCharDialog, whose success callback calls showCharacter on the
 * same character, so the rows and the button's visibility are recomputed.
 */
package editor;

import game.data.Unit;
import app.game.GameController;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;
import logging.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.util.TargetGroups;

public class CharStatsPanel extends Table {

    /**
     * Set by showCharacter and read when the button is clicked, so the dialog gets the character
     * shown last.
     */
    private Unit character;
    private final Label headerLabel;
    private final Button actionButton;

    public CharStatsPanel() {
        super();

        top().left();
        pad(10);
        defaults().left().spaceRight(20);

        Image starImage = new Image(UiIcons.tokenIcon);

        headerLabel = WidgetFactory.createStyledLabel("", Align.Light);

        actionButton = new Button(UiIcons.buttonStyleMain);
        actionButton.padRight(10).padLeft(10);
        actionButton.setColor(WidgetFactory.GREEN);
        actionButton.add(starImage).size(20).spaceRight(10);
        actionButton.add(headerLabel).left();

        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BuyCharDialog.show(getStage(), character, new Runnable() {
                    @Override
                    public void run() {
                        showCharacter(character);
                    }
                });

                actionButton.setChecked(false);
            }
        });
    }

    private void addStat(String name, float value) {
        // Zero values produce no row; others are rounded, so 12.6 shows as 13 and a negative value
        // keeps its minus sign.
        if (value == 0) return;
        String statName = Logger.text("char.stats." + name);
        add(WidgetFactory.createStyledLabel(statName, Align.Light));
        add(WidgetFactory.createStyledLabel("" + Math.round(value), Align.Light));
        row();
    }

    private void addTextStat(String name, String value) {
        String statName = Logger.text("char.stats." + name);
        add(WidgetFactory.createStyledLabel(statName, Align.Light));
        add(WidgetFactory.createStyledLabel(value, Align.Light));
        row();
    }

    private void addPercentStat(String name, float value) {
        if (value == 0) return;
        String statName = Logger.text("char.stats." + name);
        add(WidgetFactory.createStyledLabel(statName, Align.Light));
        // The value is a fraction: 0.25 shows as 25%.
        add(WidgetFactory.createStyledLabel(Math.round(value * 100) + "%", Align.Light));
        row();
    }

    public void showCharacter(Unit character) {
        this.character = character;

        // clear also removes actionButton, which is added back at the end, keeping it the last
        // row.
        clear();

        addStat("Health", character.width);
        addStat("Stamina", character.height);
        addStat("Speed", character.tier);

        // For damageMin -5 and speed 1 this gives "5/s" under Damage; for damageMin 3 it gives
        // "+3/s" under Heal, or under Fix when includeGroups matches the 4096 mask. A speed above
        // 1 goes into the suffix as "/" + speed + "s".
        String damageValue = (character.damageMin > 0 ? "+" : "") + Math.abs(character.damageMin);
        String damageSuffix = character.speed > 1 ? "/" + character.speed + "s" : "/s";
        if (character.damageMin > 0) {
            boolean isInverted = TargetGroups.matchesMask(character.includeGroups, 4096);
            String key = isInverted ? "Fix" : "Heal";
            addTextStat(key, damageValue + damageSuffix);
        } else {
            addTextStat("Damage", damageValue + damageSuffix);
        }

        addStat("DamageRange", character.cost);
        // The sign of priority picks the label, and the value shown keeps that sign.
        addStat(character.priority > 0 ? "HeatDamage" : "ColdDamage", character.priority);
        addStat("InfectionDamage", character.range);

        addPercentStat("ResistHeat", character.startY);
        addPercentStat("ResistCold", character.targetX);
        addPercentStat("ResistInfection", character.targetY);

        boolean isOwned = GameController.coinLedger.contains("dna:" + character.id);
        // Shown only for a price above zero and no "dna:" plus id entry in the ledger; it is still
        // added below, hidden or not.
        actionButton.setVisible(character.actionCount > 0 && !isOwned);
        headerLabel.setText(Logger.format("store.Unlock.Char.Button", character.actionCount));
        add(actionButton).colspan(2).spaceTop(20).height(70).row();
    }
}
