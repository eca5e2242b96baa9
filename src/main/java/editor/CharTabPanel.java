/*
 * Shows tabs for the character's stats and for each non-empty appearance layer, with the selected
 * tab's content below. The first tab, with id -1, shows the CharStatsPanel for the saved unit. The
 * other tabs carry a slot index and fill partGrid with one button per entry of that layer, plus a
 * leading one for slot -1. Every part button writes its index into
 * sessionSettings.appearance.slots, stamps and saves, and each frame compares that saved index
 * with its own to show whether it is chosen.
 */
package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.game.GameController;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.graphics.Color;
import app.game2.SessionSettings;
import game.sprite.LayerEntry;
import game.sprite.LayerSlot;
import game.sprite.SpriteSet;
import game.sprite.UiIcons;
import logging.Logger;
import app.ui.hud.WidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class CharTabPanel extends Table {

    /**
     * Index 0 is always the stats tab, which the constructor and showStats rely on.
     */
    private final List<CategoryButton> categories = new ArrayList<CategoryButton>();
    private final Table partGrid;
    private final CharStatsPanel statsPanel;

    public CharTabPanel() {

        // -1 marks the stats tab
        categories.add(new CategoryButton("Stats", -1));
        for (LayerSlot slot: GameController.localPlayer.skins.getNonEmptySlots()) {
            // The tab id is the slot's index, later used to look the slot up again and to index
            // appearance.slots.
            categories.add(new CategoryButton(slot.getName(), slot.index));
        }

        Table categoryTabs = new Table();
        ScrollPane scrollPane = new ScrollPane(categoryTabs);

        for (CategoryButton category : categories) {
            categoryTabs.add(category).height(50);
        }

        partGrid = new Table();
        partGrid.left().top();
        partGrid.defaults().top().left();

        statsPanel = new CharStatsPanel();

        add(scrollPane).height(50).fillX().spaceBottom(4).row();
        add(partGrid).fill();

        // Opens on the stats tab; this has to come after partGrid and statsPanel are created.
        selectCategory(categories.get(0));
    }

    public void showStats() {
        selectCategory(categories.get(0));
    }

    private void selectCategory(CategoryButton category) {
        for (Button button : categories) {
            // Compares by identity, so exactly the passed tab is checked and the rest are cleared.
            button.setChecked(button == category);
        }

        partGrid.clear();
        if (category.categoryId == -1) {
            partGrid.add(statsPanel);
            Unit entry = DnaRegistry.getById(GameController.sessionSettings.unitId);
            // Refetches the unit on every visit, so the stats follow the currently saved unit id.
            statsPanel.showCharacter(entry);
        } else {
            int numPerRow = 5;
            // the leading "none" button already fills the first cell of the row
            int count = 1;

            // Five buttons share the panel width with 7 pixels taken off each; a 500-wide panel
            // gives 93. The width is read when the tab is selected.
            float width = getWidth() / numPerRow - 7;

            // Looks the slot up in localPlayer.layers by the tab id, while the tabs were built
            // from localPlayer.skins; a null slot leaves the grid empty.
            LayerSlot part = GameController.localPlayer.layers.getSlot(category.categoryId);
            if (part != null) {
                partGrid.add(new PartSlotButton(part, (short) -1)).size(width);
                for (short i = 0; i < part.entries.size; i++) {
                    // Empty entries get a plain button tinted with the slot color; others get a
                    // button showing the entry's image.
                    if (part.entries.get(i).isEmpty()) {
                        partGrid.add(new PartButton(part, i)).size(width);
                    } else {
                        partGrid.add(new PartSlotButton(part, i)).size(width);
                    }
                    count++;
                    // With the leading button counted, the first row wraps after 4 entries and
                    // later rows after 5.
                    if (count >= numPerRow) {
                        partGrid.row();
                        count = 0;
                    }
                }
            }
        }
    }

    /**
     * A tab button for the stats page or for one appearance layer slot.
     */
    private class CategoryButton extends TextButton {

        public final String label;
        public final int categoryId;

        private CategoryButton(String label, int categoryId) {
            super(Logger.text("char.editor." + label), UiIcons.buttonStyleAlt);
            setColor(WidgetFactory.DARKER);

            this.label = label;
            this.categoryId = categoryId;

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    selectCategory(CategoryButton.this);
                }
            });
        }
    }

    private static class PartButton extends Button {

        private final LayerSlot part;
        private final short   slot;

        public PartButton(final LayerSlot part, final short slot) {
            super(UiIcons.buttonStyleMain);

            this.part = part;
            this.slot = slot;

            setColor(part.getColorAt(slot, Color.WHITE));

            addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SessionSettings data = GameController.sessionSettings;

                    data.appearance.slots[part.index] = slot;
                    data.appearance.stamp();
                    data.save();
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Recomputed every frame, so after any part button is clicked only the one matching
            // the saved index stays checked.
            setChecked(GameController.sessionSettings.appearance.slots[part.index] == slot);
        }
    }

    private static class PartSlotButton extends Button {

        private final LayerSlot part;
        private final short   slot;

        public PartSlotButton(final LayerSlot part, final short slot) {
            super(UiIcons.buttonStyleMain);
            setColor(WidgetFactory.DARKER);

            this.part = part;
            this.slot = slot;

            Drawable poseStand;
            LayerEntry entry = part.getEntryAt(slot);
            // A null entry shows xIcon; otherwise the image comes from the entry's pose set when
            // it has one, else from its main sprite.
            if (entry == null) {
                poseStand = UiIcons.xIcon;
            } else {
                SpriteSet set = entry.poses;
                poseStand = set != null
                    ? set.getSprite(2, 0, true).atlas
                    : entry.sprite.mainSprite.atlas;
            }

            Image poseImage = new Image(poseStand);
            poseImage.setScaling(Scaling.fit);
            poseImage.setColor(part.getColorAt(slot, Color.WHITE));
            add(poseImage).pad(10);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SessionSettings data = GameController.sessionSettings;
                    // Same effect as a PartButton click: the saved index for this layer becomes
                    // this button's slot, -1 for the leading button.
                    data.appearance.slots[part.index] = slot;
                    data.appearance.stamp();
                    data.save();
                }

            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            setChecked(GameController.sessionSettings.appearance.slots[part.index] == slot);
        }
    }
}
