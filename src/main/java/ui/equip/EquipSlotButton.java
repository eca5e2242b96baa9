/*
 * Equipment slot widget that mirrors whatever the spawn unit holds in the slot named by a byte
 * mask. Each frame act() looks up that item, switches the icon between the item's icon and the
 * empty texture, and shows a progress bar for items where hasSpeed() is true. Dragging a filled
 * slot starts a DROP selection with this button as the source, and tapping either repairs or
 * dismounts the item. As a drop target it accepts objects whose definition's spawnCount carries
 * every bit of the mask and dismounts them with that same mask.
 */
package ui.equip;

import app.game.GameController;
import app.input.SelectionMode;
import app.input.DropTarget;
import app.input.Pickable;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.action.DismountAction;
import game.action.RepairAction;
import game.data.TypeInfo;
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

public class EquipSlotButton extends Button implements Pickable, DropTarget {

    /**
     * Placeholder drawable from the constructor, restored whenever the slot becomes empty.
     */
    private final Drawable emptyTexture;
    /**
     * Serves both to look up the slot's item on the spawn unit and as the bits a dropped item's
     * spawnCount must all carry.
     */
    private final byte slotMask;
    /**
     * Item currently shown; act() replaces it when the slot content changes, and drags and taps
     * read it.
     */
    public GameObject item;
    private final Image icon, barBackground, barFill;
    /**
     * Counter value from the last refresh, compared each frame to decide whether the icon and bar
     * need redrawing.
     */
    private long lastStackCount;

    public EquipSlotButton(byte slotMask, Drawable def, float size) {
        super(UiIcons.buttonStyleMain);

        emptyTexture = def;

        setColor(UiIcons.backgroundColor);

        this.slotMask = slotMask;

        setSize(size, size);

        icon = new Image(def);
        icon.setTouchable(Touchable.disabled);
        icon.setSize(50, 50);
        // Centres the 50-pixel icon: in a 75 slot it sits at 12.5, 12.5.
        icon.setPosition((size - icon.getWidth()) / 2,
                (size - icon.getHeight()) / 2);
        addActor(icon);

        // progress bar
        barBackground = new Image(UiIcons.whiteIcon);
        barBackground.setVisible(false);
        // Track starts at 8,8 and is 20 narrower than the button, so it is 55 wide in a 75 slot
        // and 3 high.
        barBackground.setBounds(8, 8, size - 20, 3);
        barBackground.setColor(0, 0, 0, 0.25f);
        addActor(barBackground);

        barFill = new Image(UiIcons.whiteIcon);
        barFill.setVisible(false);
        // Fill starts at zero width; act() sets its width from the item's progress.
        barFill.setBounds(8, 8, 0, 3);
        barFill.setColor(0.8f, 0.2f, 0.2f, 0.9f);

        addActor(barFill);

        // click listener
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // An empty slot cannot be dragged. A filled one passes this button to
                // selection with DROP.
                if (item == null)
                    return;

                GameController.selection.begin(EquipSlotButton.this, SelectionMode.DROP);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                // Unchecks so a tap does not leave the button in its checked state.
                setChecked(false);

                // Nothing happens when isValid rejects the item, including an empty slot.
                if (!GameObject.isValid(item))
                    return;

                final TypeInfo definition = item.definition.inventory;
                // Items whose inventory info exists and is enabled are repaired; all others are
                // dismounted with 127.
                if (definition != null && definition.enabled)
                    new RepairAction(item).execute();
                else
                    new DismountAction(item, 127).execute();
            }
        });
    }

    /**
     * @see Pickable#getDragCount()
     */

    @Override
    public int getDragCount() {
        // A slot always drags exactly one item.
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
        // The drag preview takes the icon's current tint.
        return icon.getColor();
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
     * every bit of slotMask: mask 0x0c accepts 0x0e (0x0e & 0x0c = 0x0c) but rejects 0x04.
     */
    public GameObject findSlotItem(Pickable pickable) {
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
        final GameObject positionItem = findSlotItem(pickable);

        if (positionItem == null)
            return;

        // Dismounts the dropped item with this slot's own mask.
        new DismountAction(positionItem, slotMask).execute();
    }

    /**
     * @see DropTarget#canDrop(Pickable, float, float)
     */

    @Override
    public boolean canDrop(Pickable pickable, float x, float y) {
        // Uses the same filter as drop, so an accepted drop always reaches the dismount.
        return findSlotItem(pickable) != null;
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void act(float delta) {
        super.act(delta);

        // Until the spawn unit is valid, the slot keeps whatever it last showed.
        if (!GameObject.isValid(GameController.spawnUnit))
            return;

        // Asks the spawn unit's children for the object in this slot's mask.
        final GameObject equipItem = GameController.spawnUnit.children.getInSlot(slotMask);
        // Captured before item is replaced so the refresh block below still sees that a change
        // happened.
        final boolean itemChanged = item != equipItem;
        if (item != equipItem) {
            // item changed
            Logger.log.debug("[EquipSlotButton] changed " + item + " -> " + equipItem);
            item = equipItem;

            if (equipItem == null) {
                barFill.setVisible(false);
                barBackground.setVisible(false);

                // Restores the placeholder drawable passed to the constructor.
                icon.setDrawable(emptyTexture);
            }
            else {
                icon.setDrawable(GameController.localPlayer.getIcon(equipItem));
                // The item's colour is applied only here; the empty branch leaves the tint as it
                // was.
                icon.setColor(item.color);

                // The bar and its track appear only when hasSpeed() is true.
                barFill.setVisible(item.hasSpeed());
                barBackground.setVisible(item.hasSpeed());
            }
        }

        // check update
        if (item == null)
            return;

        // Refreshes when the item or the stack count changes. Fill width is bar width × progress /
        // definition.width: with a 55-wide bar, progress 3 of width 6 gives 27.5.
        if (itemChanged || lastStackCount != item.lifeState.counter) {
            // Saving the counter first means later frames redraw only when it changes again; the
            // bar width is set only for items with speed.
            lastStackCount = item.lifeState.counter;

            // update icon
            icon.setDrawable(GameController.localPlayer.getIcon(item));

            // update progress bar
            if (item.hasSpeed())
                barFill.setWidth(barBackground.getWidth() * item.lifeState.health / item.definition.width);
        }
    }
}
