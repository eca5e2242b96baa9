/*
 * Shows up to three buttons for the valid objects with timers closest to the spawn unit, within
 * 2.5 units. act reloads player from the spawn unit every frame. Every 0.5 s, or right away when
 * the selected unit changes, refreshNearby collects matches through NearbySearch, sorts them by
 * distance, and hands the nearest to the buttons, hiding any buttons left over. A click selects a
 * button's object, and a second click within 200 ms runs its first action at that object's
 * position.
 */
package app.hud;

import app.game.GameController;
import app.game2.NearbySearch;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import game.action.Action;
import game.action.PathAction;
import game.entity.GameObject;
import game.sprite.UiIcons;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.Input;

public class NearbyItemsPanel extends Group {
    static float PANEL_WIDTH = 150;
    static float PANEL_HEIGHT = 70;
    static float searchRadius = 2.5f;
    public final NearbySearch search = new NearbySearch();
    private final List<GameObject> nearby = new ArrayList<>();
    private final ItemSlotButton[] slotButtons = new ItemSlotButton[3];
    /**
     * Only valid objects whose definition has at least one timer are listed.
     */
    private final NearbySearch.Filter itemFilter = new NearbySearch.Filter() {
        @Override
        public boolean accept(GameObject a) {
            return GameObject.isValid(a) && !a.definition.timers.isEmpty();
        }
    };
    /**
     * Distances are measured from the player field, which act sets before any refresh sorts the
     * list.
     */
    private final Comparator<GameObject> distanceComparator = new Comparator<GameObject>() {
        @Override
        public int compare(GameObject a, GameObject b) {
            float da = player.position.dst(a.position);
            float db = player.position.dst(b.position);
            return Float.compare(da, db);
        }
    };
    private float refreshTimer;
    private GameObject lastSelected, player;

    public NearbyItemsPanel() {
        setWidth(PANEL_WIDTH);
        setHeight(PANEL_HEIGHT);
        setTouchable(Touchable.childrenOnly);

        Table items = new Table();
        items.setFillParent(true);
        addActor(items);
        for (int i = 0; i < slotButtons.length; i++) {
            // Buttons are added to the table in reverse index order, so slotButtons[0], which gets
            // the nearest object, ends up rightmost.
            int i2 = slotButtons.length - i - 1;
            slotButtons[i2] = new ItemSlotButton();
            slotButtons[i2].setVisible(false);
            items.add(slotButtons[i2]).size(60).padRight(3);
        }
    }

    private void refreshNearby() {
        // The loop below removes each entry as it hands it to a button.
        search.collect(player.getPosX(), player.getPosY(), searchRadius, itemFilter, nearby);
        Collections.sort(nearby, distanceComparator);
        for (ItemSlotButton button : slotButtons) {
            if (nearby.isEmpty()) {
                button.setItem(null);
            } else {
                // The list is sorted nearest first, so index 0 is always the closest remaining
                // object.
                button.setItem(nearby.remove(0));
            }
        }
    }

    @Override
    public void act(float d) {
        super.act(d);
        player = GameController.spawnUnit;
        if (player == null) return;

        GameObject selected = GameController.selectedUnit;
        if (lastSelected != selected) {
            lastSelected = selected;
            // Resetting the timer to 0 makes this frame refresh, so the highlight follows a new
            // selection immediately.
            refreshTimer = 0;
        }
        // This countdown limits searches to one per 0.5 s; at 60 fps, that is about one frame in
        // 30.
        refreshTimer -= d;
        if (refreshTimer > 0) return;
        refreshTimer = 0.5f;

        refreshNearby();
    }

    private static class ItemSlotButton extends Button {
        final Image icon = new Image(UiIcons.dotIcon);
        private GameObject item;
        private long lastClick;

        public ItemSlotButton() {
            super(UiIcons.skinRoundedSquare);
            icon.setScaling(Scaling.contain);
            add(icon).size(40);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Every click selects the button's object, including the first click of a
                    // double click.
                    GameController.selectedUnit = item;
                    Sounds.playClick();
                    Sounds.vibrateEffect(Input.VibrationType.HEAVY);

                    // Two clicks within 200 ms use the item
                    long now = System.currentTimeMillis();
                    // The stored time of the previous click is compared, so two clicks less than
                    // 200 ms apart count as a use.
                    if (now - lastClick < 200) {
                        useItem();
                    }
                    lastClick = now;
                }
            });
        }

        void useItem() {
            GameObject selected = GameController.selectedUnit;
            if (selected == null) return;
            List<Action> actions = Action.getActions(selected);
            if (actions.isEmpty()) return;
            // When the first action is a PathAction, nothing is executed.
            if (actions.get(0) instanceof PathAction) return;
            actions.get(0).executeAt(GameController.selectedUnit.getPosX(), GameController.selectedUnit.getPosY());
        }

        public void setItem(GameObject item) {
            // The icon and visibility change only when the object changes, but the tint below is
            // set on every call so the green highlight tracks the current selection.
            if (this.item != item) {
                this.item = item;
                if (item == null) {
                    setVisible(false);
                } else {
                    icon.setDrawable(UiIcons.getHeldIcon(item));
                    icon.getColor().set(item.definition.events.color);
                    setVisible(true);
                }
            }
            if (GameController.selectedUnit == item) {
                setColor(WidgetFactory.GREEN);
            } else {
                setColor(Color.WHITE);
            }
        }
    }
}
