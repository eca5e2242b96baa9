package ui.equip;

import app.game.GameController;
import app.input.DragAction;
import app.input.DropTarget;
import app.input.Pickable;
import app.ui.hud.WidgetFactory;
import app.util.Logger;
import game.action.DismountAction;
import game.action.RepairAction;
import game.data.TypeInfo;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;

import k1.i_2;

/**
 * Slot showing the spawn unit's item for slotMask, with a progress bar. Items can be dragged out
 * of it and dropped onto it.
 */
public class EquipSlotButton extends m1.a_2 implements Pickable, DropTarget {

    private final n1.g_2 emptyTexture;
    /**
     * Mask that a dropped item's spawnCount must fully contain. It is also the slot looked up on
     * every frame.
     */
    private final byte slotMask;
    public GameObject item;
    private final m1.d_2 icon, barBackground, barFill;
    /**
     * Stack count at the last refresh. The icon and bar are redrawn only when it changes.
     */
    private long lastStackCount;

    public EquipSlotButton(byte slotMask, n1.g_2 def, float size) {
        super(UiIcons.buttonStyleMain);

        emptyTexture = def;

        x0(WidgetFactory.backgroundColor);

        this.slotMask = slotMask;

        I0(size, size);

        icon = new m1.d_2(def);
        icon.K0(i_2.disabled);
        icon.I0(50, 50);
        // Centres the icon. With size 75 and a 50 by 50 icon, it sits 12.5 in from each edge.
        icon.D0((size - icon.b0()) / 2,
                (size - icon.Q()) / 2);
        S0(icon);

        // progress bar
        barBackground = new m1.d_2(UiIcons.whiteIcon);
        barBackground.M0(false);
        // The bar is size - 20 wide, so 55 for size 75. barFill grows within this width.
        barBackground.v0(8, 8, size - 20, 3);
        barBackground.w0(0, 0, 0, 0.25f);
        S0(barBackground);

        barFill = new m1.d_2(UiIcons.whiteIcon);
        barFill.M0(false);
        // The fill starts zero wide; x() sets its width from the item's progress.
        barFill.v0(8, 8, 0, 3);
        barFill.w0(0.8f, 0.2f, 0.2f, 0.9f);

        S0(barFill);

        // click listener
        B(new n1.a_2() {
            @Override
            public void e(k1.f_2 event, float x, float y, float deltaX, float deltaY) {
                // An empty slot cannot be dragged. A filled one passes this button to
                // particleSystem with DROP.
                if (item == null)
                    return;

                GameController.particleSystem.begin(EquipSlotButton.this, DragAction.DROP);
            }

            @Override
            public void h(k1.f_2 event, float x, float y, int pointer, int button) {
                d2(false);

                // A tap does nothing for an invalid item. Otherwise it repairs when inventory is
                // enabled and dismounts when it is not.
                if (!GameObject.isValid(item))
                    return;

                final TypeInfo definition = item.definition.inventory;
                if (definition != null && definition.enabled)
                    new RepairAction(item).execute();
                else
                    new DismountAction(item, 127).execute();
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
        return icon.O();
    }

    /**
     * @see Pickable#getGraphic()
     */

    @Override
    public n1.g_2 getGraphic() {
        return GameController.localPlayer.getIcon(item);
    }

    /**
     * Every bit of slotMask must be set in spawnCount. slotMask is a signed byte and widens with
     * sign extension, so (byte) 0xfe also demands every higher bit, not just the low eight.
     */
    public GameObject findSlotItem(Pickable pickable) {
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
        final GameObject positionItem = findSlotItem(pickable);

        if (positionItem == null)
            return;

        // Runs DismountAction on the dropped item using this slot's mask.
        new DismountAction(positionItem, slotMask).execute();
    }

    /**
     * @see DropTarget#canDrop(Pickable, float, float)
     */

    @Override
    public boolean canDrop(Pickable pickable, float x, float y) {
        return findSlotItem(pickable) != null;
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void x(float delta) {
        super.x(delta);

        // While the spawn unit is missing or invalid, nothing updates and the last item stays
        // shown.
        if (!GameObject.isValid(GameController.spawnUnit))
            return;

        final GameObject equipItem = GameController.spawnUnit.children.getInSlot(slotMask);
        // Reference comparison: the icon and bar visibility are swapped only when a different
        // object fills the slot.
        if (item != equipItem) {
            // item changed
            Logger.log.debug("[EquipSlotButton] changed " + item + " -> " + equipItem);
            item = equipItem;

            if (equipItem == null) {
                barFill.M0(false);
                barBackground.M0(false);

                // An empty slot falls back to the placeholder texture given to the constructor.
                icon.W0(emptyTexture);
            }
            else {
                icon.W0(GameController.localPlayer.getIcon(equipItem));
                icon.x0(item.color);

                // The bar appears only for items where hasSpeed() is true.
                barFill.M0(item.hasSpeed());
                barBackground.M0(item.hasSpeed());
            }
        }

        // check update
        if (item == null)
            return;

        // Refreshes only when the stack count changes. Fill width is bar width × progress /
        // definition.width: with a 55-wide bar, progress 3 of width 6 gives 27.5.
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
