/*
 * Shows one slot of a GameObject's children container and serves as both a drag source and a drop
 * target for the HUD selection. refresh reads the slot's count and item from player.children and
 * resets the drag and use counts. Gestures set pressTimer and useCooldown; act counts the timer
 * down and hands the slot to the pool callback when it expires. drop dispatches on the source
 * type: the two equip buttons dismount their item into this slot, and another ItemSlot throws its
 * drag count here.
 */
package app.hud;

import app.game.GameController;
import app.input.SelectionMode;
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Button for a single inventory slot. Hosts the icon and quantity label and
 * routes drags from and drops onto the slot.
 */
public class ItemSlot extends Button implements Pickable, DropTarget {

    public final GameObject player;
    public final byte slotIndex;
    public Image icon;
    /**
     * Count cached by refresh; longPress and tap read it.
     */
    public int count;
    /**
     * Set by tap to 1 or to the whole count, reset to 0 by refresh, and read through getUseCount.
     */
    private int useCooldown;
    /**
     * Started when the pointer is released; when it runs out the slot is
     * handed to the pool. A drag only starts while it is not running.
     */
    private float pressTimer;
    /**
     * Number of items a drag from this slot carries: refresh sets it to 1, and a long press raises
     * it to the full stack.
     */
    private int available = 0;
    private final Label countLabel;
    /**
     * Receives this slot when pressTimer runs out in act.
     */
    private final ValueConsumer<ItemSlot> pool;

    public ItemSlot(GameObject player, byte slotIndex, ValueConsumer<ItemSlot> pool) {
        super(UiIcons.buttonStyleMain);
        setColor(WidgetFactory.AMBER);
        this.player = player;
        this.slotIndex = slotIndex;
        this.pool = pool;
        icon = new Image();
        // The icon ignores touches, so hits land on the button itself, where the gesture listener
        // and the drop checks live.
        icon.setTouchable(Touchable.disabled);
        icon.setScaling(Scaling.contain);
        addActor(icon);
        countLabel = new Label("", UiIcons.labelStyleLight);
        addActor(countLabel);

        addListener(new ActorGestureListener() {

            @Override
            public boolean longPress(Actor e1, float ex, float ey) {

                ItemSlot.this.setChecked(false);

                // Gdx.input gives y-down screen coordinates, which are converted to stage space
                // before the hit test.
                Vector2 d = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                ItemSlot.this.getStage().screenToStageCoordinates(d);

                // Pressing a filled slot makes its whole stack available to drag.
                if (GameController.ui.hit(d.x, d.y, true) == e1) {
                    if (count > 0) {
                        Sounds.playLongPress();
                        available = count;
                    }
                }

                return super.longPress(e1, ex, ey);
            }

            @Override
            public void pan(InputEvent e1, float ex, float ey, float ex2, float ey2) {
                // A pan starts a drag only from a non-empty slot and only while no press timer is
                // running.
                if (player.children.countAt(slotIndex) > 0) {
                    if (pressTimer <= 0f) {
                        // select this item slot button as drag source
                        GameController.selection.select(ItemSlot.this, SelectionMode.DROP);
                    }
                }
            }

            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                ItemSlot.this.setChecked(false);

                // Any pending selection is cleared before the timer is restarted.
                GameController.selection.clear();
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
    public Color getDragColor() {
        return icon.getColor();
    }

    @Override
    public Drawable getDragDrawable() {
        return icon.getDrawable();
    }

    public int getUseCount() {
        return useCooldown;
    }

    public GameObject getItem() {
        return player.children.itemAt(slotIndex);
    }

    public void layoutSlot(float x, float y, float w, float h) {
        setBounds(x, y, w, h);

        // The icon is capped at 50 and otherwise takes 90% of the width: w 75 gives 50 at offset
        // 12.5, and w 40 gives 36 at offset 2.
        float size = w > 50f ? 50f : w * 0.9f;
        icon.setSize(size, size);
        icon.setX((w - size) / 2);
        icon.setY((h - size) / 2);

        countLabel.setX(icon.getX() + 7);
        countLabel.setY(icon.getY() + 7);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void refresh() {
        count = player.children.countAt(slotIndex);
        // The drag count goes back to one item on every refresh, which undoes a long press.
        available = 1;
        useCooldown = 0;
        // An empty slot hides its icon and label and returns before any item is read.
        if (count == 0) {
            icon.setVisible(false);
            countLabel.setVisible(false);
            return;
        }
        GameObject item = player.children.itemAt(slotIndex);
        icon.setDrawable(GameController.localPlayer.getIcon(item));

        icon.setColor(item.color);
        icon.setVisible(true);
        // The number shows only for stacks of two or more.
        countLabel.setVisible(count > 1);
        countLabel.setText(count + "");
        GameController.ui.overlay.attach(this, item);
    }

    @Override
    public void drop(Pickable source, float dropX, float dropY, SelectionMode mode) {
        // A drop onto the source slot itself does nothing.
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
            // The amount moved is the source slot's drag count: 1 by default, or the whole stack
            // after a long press.
            new ThrowAction(from.player, from.slotIndex, player, slotIndex, source.getDragCount()).execute();
        }
    }

    @Override
    public boolean canDrop(Pickable source, float dropX, float dropY) {
        if (source == this) {
            return false;
        }
        // Rejects a source with no item, or an item with no dna, before asking the container.
        Entity sourceItem = source.getDragItem();
        if (sourceItem == null) {
            return false;
        }
        if (sourceItem.dnaState.dna == null) {
            return false;
        }

        // The container must be editable and must accept this count of that dna at this slot.
        return player.children.isEditable()
            && player.children.canAccept(slotIndex, source.getDragCount(), sourceItem.dnaState.dna);
    }

    @Override
    public void act(float deltaTime) {
        // Hand the slot to the pool once the running timer runs out.
        if (pressTimer > 0f && (pressTimer -= deltaTime) <= 0f) {
            pool.accept(this);
        }
        super.act(deltaTime);
    }
}
