package app.hud;

import app.game.GameController;
import app.input.DragMode;
import app.input.DropTarget;
import app.input.Pickable;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import entity.Entity;
import game.action.DismountAction;
import game.action.ThrowAction;
import game.entity.GameObject;
import game.sprite.UiIcons;
import ui.equip.EquipSlotButton;
import ui.equip.EquippedItemButton;

/**
 * Button for a single inventory slot. Hosts the icon and quantity label and
 * routes drags from and drops onto the slot.
 */
public class ItemSlot extends m1.a_2 implements Pickable, DropTarget {

    public final GameObject player;
    public final byte slotIndex;
    public m1.d_2 icon;
    public int count;
    /**
     * Set on release: 1 for pointer 1, the full count for any other pointer. Reset to 0 by
     * refresh.
     */
    private int useCooldown;
    /**
     * Started when the pointer is released; when it runs out the slot is
     * handed to the pool. A drag only starts while it is not running.
     */
    private float pressTimer;
    /**
     * Number of items offered to a drag. refresh sets it to 1. A press that lands on this slot
     * raises it to the whole stack.
     */
    private int available = 0;
    private final m1.f_2 countLabel;
    private final ValueConsumer<ItemSlot> pool;

    public ItemSlot(GameObject player, byte slotIndex, ValueConsumer<ItemSlot> pool) {
        super(UiIcons.buttonStyleMain);
        x0(WidgetFactory.AMBER);
        this.player = player;
        this.slotIndex = slotIndex;
        this.pool = pool;
        icon = new m1.d_2();
        icon.K0(k1.i_2.disabled);
        icon.X0(o1.u_2.c);
        S0(icon);
        countLabel = new m1.f_2("", UiIcons.labelStyleLight);
        S0(countLabel);

        B(new n1.a_2() {

            @Override
            public boolean d(k1.b_2 e1, float ex, float ey) {

                ItemSlot.this.d2(false);

                g1.j_2 d = new g1.j_2(x0.i_2.d.r(), x0.i_2.d.u());
                ItemSlot.this.Y().o0(d);

                // Pressing a filled slot makes its whole stack available to drag.
                if (GameController.ui.h0(d.o, d.p, true) == e1) {
                    if (count > 0) {
                        Sounds.playLongPress();
                        available = count;
                    }
                }

                return super.d(e1, ex, ey);
            }

            @Override
            public void e(k1.f_2 e1, float ex, float ey, float ex2, float ey2) {
                // Reads the live count from the player rather than the cached count field. A drag
                // cannot start while the release timer is still counting down.
                if (player.children.countAt(slotIndex) > 0) {
                    if (pressTimer <= 0f) {
                        // select this item slot button as drag source
                        GameController.particleSystem.select(ItemSlot.this, DragMode.DROP);
                    }
                }
            }

            @Override
            public void h(k1.f_2 event, float x, float y, int pointer, int button) {
                ItemSlot.this.d2(false);

                // Any drag in progress ends before the timer for this release is started.
                GameController.particleSystem.clear();
                // Pointer 1 takes a single item, any other pointer the whole stack.
                if (pointer == 1) {
                    pressTimer = 0.15f;
                    useCooldown = 1;
                } else {
                    pressTimer = 0.01f;
                    useCooldown = count;
                }
            }

        });

    }

    @Override
    public int getDragCount() {
        return available;
    }

    @Override
    public GameObject getDragItem() {
        return getItem();
    }

    @Override
    public c1.b_2 getDragColor() {
        return icon.O();
    }

    @Override
    public n1.g_2 getDragDrawable() {
        return icon.V0();
    }

    public int getUseCount() {
        return useCooldown;
    }

    public GameObject getItem() {
        return player.children.itemAt(slotIndex);
    }

    public void layoutSlot(float x, float y, float w, float h) {
        v0(x, y, w, h);

        // The icon is capped at 50. A 75 wide slot gives 50 with a 12.5 margin. A 40 wide slot
        // gives 36 with a 2 margin.
        float size = w > 50f ? 50f : w * 0.9f;
        icon.I0(size, size);
        icon.O0((w - size) / 2);
        icon.P0((h - size) / 2);

        countLabel.O0(icon.c0() + 7);
        countLabel.P0(icon.e0() + 7);
    }

    @Override
    public boolean n() {
        return false;
    }

    /**
     * Every refresh goes back to a single-item drag with no use count. An empty slot hides both
     * parts and returns before the overlay is attached.
     */
    public void refresh() {
        count = player.children.countAt(slotIndex);
        available = 1;
        useCooldown = 0;
        if (count == 0) {
            icon.M0(false);
            countLabel.M0(false);
            return;
        }
        GameObject item = player.children.itemAt(slotIndex);
        icon.W0(GameController.localPlayer.getIcon(item));

        icon.x0(item.color);
        icon.M0(true);
        // The count is shown only for stacks of two or more.
        countLabel.M0(count > 1);
        countLabel.e1(count + "");
        GameController.ui.overlay.attach(this, item);
    }

    @Override
    public void onDrop(Pickable source, float dropX, float dropY, DragMode mode) {
        // Only equipped items, which are dismounted into this slot, and other item slots, which
        // throw getDragCount items, have an effect. Any other source is ignored.
        if (source == this) {                return;            }

        if (source instanceof EquippedItemButton) {
            EquippedItemButton hotbar = (EquippedItemButton) source;
            if (hotbar.item != null) {
                new DismountAction(hotbar.item, slotIndex).execute();
            }
            return;
        }
        if (source instanceof EquipSlotButton) {
            EquipSlotButton cell = (EquipSlotButton) source;
            if (cell.item != null) {
                new DismountAction(cell.item, slotIndex).execute();
            }
            return;
        }
        if (source instanceof app.hud.ItemSlot) {
            ItemSlot from = (app.hud.ItemSlot) source;
            new ThrowAction(from.player, from.slotIndex, player, slotIndex, source.getDragCount()).execute();
        }
    }

    @Override
    public boolean acceptsDrop(Pickable source, float dropX, float dropY) {
        if (source == this) {
            return false;
        }
        Entity sourceItem = source.getDragItem();
        if (sourceItem == null) {
            return false;
        }
        // Sources without an item or an item kind are refused before the container is asked.
        if (sourceItem.info.kind == null) {
            return false;
        }

        return player.children.isEditable()
            && player.children.canAccept(slotIndex, source.getDragCount(), sourceItem.info.kind);
    }

    @Override
    public void x(float deltaTime) {
        // Hand the slot to the pool once the running timer runs out.
        if (pressTimer > 0f && (pressTimer -= deltaTime) <= 0f) {
            pool.accept(this);
        }
        super.x(deltaTime);
    }

}
