/*
 * Button that shows the spawn unit's first child with its icon and a progress bar, refreshed each
 * frame in act(). Dragging starts a DROP selection from this button when it holds an item, and
 * tapping toggles the craft panel. As a drop target it takes objects whose definition's spawnCount
 * carries every bit of slotMask and dismounts them with the fixed mask 0xfc.
 */
package ui.equip;

import app.game.GameController;
import app.input.SelectionMode;
import app.input.DropTarget;
import app.input.Pickable;
import logging.Logger;
import game.action.DismountAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class EquippedItemButton extends Button implements Pickable, DropTarget {

    /**
     * Used only to filter drops; the item on show comes from getFirstChild, not from this mask.
     */
    private final int slotMask;
    public GameObject item;
    private final Image icon, barBackground, barFill;
    /**
     * Counter value from the last refresh, compared each frame to decide whether to redraw.
     */
    private long lastStackCount;

    public EquippedItemButton(int slotMask, Drawable def, float size) {
        super(def);

        this.slotMask = slotMask;

        setSize(size, size);

        icon = new Image();
        icon.setTouchable(Touchable.disabled);
        icon.setSize(50, 50);
        // Centres the 50-pixel icon across and sets it flush with the top edge: in a 100 slot it
        // sits at 25, 50.
        icon.setPosition((size - icon.getWidth()) / 2,
                size - icon.getHeight());
        addActor(icon);

        // progress bar
        barBackground = new Image(UiIcons.whiteIcon);
        // Track at 10,10, 25 narrower than the button (75 wide in a 100 slot) and 10 high; unlike
        // the slot button it starts visible.
        barBackground.setBounds(10, 10, size - 25, 10);
        barBackground.setColor(0, 0, 0, 0.25f);
        addActor(barBackground);

        barFill = new Image(UiIcons.whiteIcon);
        // Fill starts at zero width; act() widens it from the item's progress.
        barFill.setBounds(10, 10, 0, 10);
        barFill.setColor(0.8f, 0.2f, 0.2f, 1);

        addActor(barFill);

        // click listener
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                if (item == null)
                    return;

                // Begins a DROP selection with this button as the source, so the selection reads
                // its drag item, colour and icon.
                GameController.selection.begin(EquippedItemButton.this, SelectionMode.DROP);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                // A tap toggles the craft panel whatever the button holds.
                GameController.ui.craftPanel.toggle();
            }
        });
    }

    /**
     * @see Pickable#getDragCount()
     */

    @Override
    public int getDragCount() {
        return 1;
    }

    /**
     * @see Pickable#getDragItem()
     */

    @Override
    public GameObject getDragItem() {
        return item;
    }

    /**
     * @see Pickable#getDragColor()
     */

    @Override
    public Color getDragColor() {
        // White when empty, otherwise the item's own colour.
        return item == null ? Color.WHITE : item.color;
    }

    /**
     * @see Pickable#getDragDrawable()
     */

    @Override
    public Drawable getDragDrawable() {
        return GameController.localPlayer.getIcon(item);
    }

    /**
     * Returns the dragged object only if it exists, has a definition and its spawnCount holds
     * every bit of slotMask; any failing check gives null.
     */
    public GameObject findEquippedItem(Pickable pickable) {
        // check pickable and definition
        final GameObject position = pickable.getDragItem();
        if (position == null)
            return null;

        final Unit definition = position.definition;
        if (definition == null)
            return null;

        // check spawn flags
        if ((definition.spawnCount & slotMask) != slotMask)
            return null;

        return position;
    }

    /**
     * @see Pickable#isEnabled()
     */

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * @see DropTarget#drop(Pickable, float, float, DragAction)
     */

    @Override
    public void drop(Pickable pickable, float x, float y, SelectionMode action) {
        final GameObject positionItem = findEquippedItem(pickable);

        if (positionItem == null)
            return;

        // Dismounts with the fixed mask 0xfc rather than with slotMask.
        new DismountAction(positionItem, (byte) 0xfc).execute();
    }

    /**
     * @see DropTarget#canDrop(Pickable, float, float)
     */

    @Override
    public boolean canDrop(Pickable pickable, float x, float y) {
        // Uses the same filter as drop, so canDrop and drop agree on every item.
        return findEquippedItem(pickable) != null;
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void act(float delta) {
        super.act(delta);

        // Until the spawn unit is valid, the button keeps whatever it last showed.
        if (!GameObject.isValid(GameController.spawnUnit))
            return;

        // Takes the spawn unit's first child, whichever slot it is in.
        final GameObject equipItem = GameController.spawnUnit.getFirstChild();
        // Captured before item is replaced so the refresh block below still knows the item
        // changed.
        final boolean itemChanged = item != equipItem;
        if (itemChanged) {
            // item changed
            Logger.log.debug("[EquippedItemButton] changed " + item + " -> " + equipItem);
            item = equipItem;

            if (equipItem == null) {
                barFill.setVisible(false);
                barBackground.setVisible(false);

                // Hides the icon instead of swapping in a placeholder, since the constructor gave
                // the icon no drawable.
                icon.setVisible(false);
            }
            else {
                icon.setDrawable(GameController.localPlayer.getIcon(equipItem));
                icon.setVisible(true);

                // The bar and its track appear only when hasSpeed() is true.
                barFill.setVisible(item.hasSpeed());
                barBackground.setVisible(item.hasSpeed());
            }
        }

        // check update
        if (item == null)
            return;

        // Redraws when the item or the stack count changes. With a 50-wide bar, progress 2 of width 8
        // fills 12.5.
        if (itemChanged || lastStackCount != item.lifeState.counter) {
            // Saving the counter first means later frames redraw the icon and bar only when it
            // changes again.
            lastStackCount = item.lifeState.counter;

            // update icon
            icon.setDrawable(GameController.localPlayer.getIcon(item));

            // update progress bar
            if (item.hasSpeed())
                barFill.setWidth(barBackground.getWidth() * item.lifeState.health / item.definition.width);
        }
    }
}
