package ui.equip;

import app.game.GameController;
import app.input.DragAction;
import app.input.DropTarget;
import app.input.Pickable;
import app.util.Logger;
import game.action.DismountAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;

import k1.i_2;

/**
 * Shows the spawn unit's first child, with a progress bar. A tap toggles the craft panel instead
 * of repairing or dismounting.
 */
public class EquippedItemButton extends m1.a_2 implements Pickable, DropTarget {

    /**
     * Stored as an int, so there is no sign extension. A dropped item's spawnCount must contain
     * exactly these bits.
     */
    private final int slotMask;
    public GameObject item;
    private final m1.d_2 icon, barBackground, barFill;
    private long lastStackCount;

    public EquippedItemButton(int slotMask, n1.g_2 def, float size) {
        super(def);

        this.slotMask = slotMask;

        I0(size, size);

        icon = new m1.d_2();
        icon.K0(i_2.disabled);
        icon.I0(50, 50);
        // Centred across and placed against the far edge vertically. Size 75 with a 50 by 50 icon
        // gives 12.5 and 25.
        icon.D0((size - icon.b0()) / 2,
                size - icon.Q());
        S0(icon);

        // progress bar
        barBackground = new m1.d_2(UiIcons.whiteIcon);
        // The bar is size - 25 wide, so 50 for size 75.
        barBackground.v0(10, 10, size - 25, 10);
        barBackground.w0(0, 0, 0, 0.25f);
        S0(barBackground);

        barFill = new m1.d_2(UiIcons.whiteIcon);
        barFill.v0(10, 10, 0, 10);
        barFill.w0(0.8f, 0.2f, 0.2f, 1);

        S0(barFill);

        // click listener
        B(new n1.a_2() {
            @Override
            public void e(k1.f_2 event, float x, float y, float deltaX, float deltaY) {
                // Dragging needs an item, but a tap works even when the slot is empty.
                if (item == null)
                    return;

                GameController.particleSystem.begin(EquippedItemButton.this, DragAction.DROP);
            }

            @Override
            public void h(k1.f_2 event, float x, float y, int pointer, int button) {
                GameController.ui.craftPanel.toggle();
            }
        });
    }

    /**
     * @see Pickable#getId()
     */

    @Override
    public int getId() {
        return 1;
    }

    /**
     * @see Pickable#getPosition()
     */

    @Override
    public GameObject getPosition() {
        return item;
    }

    /**
     * @see Pickable#getBounds()
     */

    @Override
    public c1.b_2 getBounds() {
        return item == null ? c1.b_2.e : item.color;
    }

    /**
     * @see Pickable#getGraphic()
     */

    @Override
    public n1.g_2 getGraphic() {
        return GameController.localPlayer.getIcon(item);
    }

    public GameObject findEquippedItem(Pickable pickable) {
        // check pickable and definition
        final GameObject position = pickable.getPosition();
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
    public void drop(Pickable pickable, float x, float y, DragAction action) {
        final GameObject positionItem = findEquippedItem(pickable);

        if (positionItem == null)
            return;

        // Always dismounts with (byte) 0xfc, whatever slotMask holds.
        new DismountAction(positionItem, (byte) 0xfc).execute();
    }

    /**
     * @see DropTarget#canDrop(Pickable, float, float)
     */

    @Override
    public boolean canDrop(Pickable pickable, float x, float y) {
        return findEquippedItem(pickable) != null;
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void x(float delta) {
        super.x(delta);

        if (!GameObject.isValid(GameController.spawnUnit))
            return;

        // Follows the first child of the spawn unit, not a slot lookup.
        final GameObject equipItem = GameController.spawnUnit.getFirstChild();
        if (item != equipItem) {
            // item changed
            Logger.log.debug("[EquippedItemButton] changed " + item + " -> " + equipItem);
            item = equipItem;

            if (equipItem == null) {
                barFill.M0(false);
                barBackground.M0(false);

                // When empty, the icon and bars get M0(false). There is no placeholder texture
                // here.
                icon.M0(false);
            }
            else {
                icon.W0(GameController.localPlayer.getIcon(equipItem));
                icon.M0(true);

                barFill.M0(item.hasSpeed());
                barBackground.M0(item.hasSpeed());
            }
        }

        // check update
        if (item == null)
            return;

        // Redraws only when the stack count changes. With a 50-wide bar, progress 2 of width 8
        // fills 12.5.
        if (lastStackCount != item.state.stackCount) {
            lastStackCount = item.state.stackCount;

            // update icon
            icon.W0(GameController.localPlayer.getIcon(item));

            // update progress bar
            if (item.hasSpeed())
                barFill.N0(barBackground.b0() * item.state.progress / item.definition.width);
        }
    }
}
