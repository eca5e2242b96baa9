/*
 * Shows a grid of inventory slots for whatever object the UI reports as hovered, and starts a
 * ThrowAction toward the spawn unit when a slot is clicked. Each frame, act compares the hovered
 * object with the one shown. A change rebuilds the slots and resets the stored stamp, so a later
 * frame refreshes every slot when the children's stamp differs. The window stays hidden while
 * nothing is selected or the selection's children are not loaded, and rebuildSlots runs again once
 * they are. The slots report clicks back through onSlotClicked as their ValueConsumer.
 */
package app.hud;

import app.game.GameController;
import game.action.ThrowAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import java.util.ArrayList;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import logging.Logger;

/**
 * Grid of inventory slots shown for the object currently viewed in the HUD.
 */
public class InventoryWindow extends Group implements ValueConsumer<ItemSlot> {

    private final ArrayList<ItemSlot> slots = new ArrayList<>();
    private final Image background;
    public Image header;
    private final Label nameLabel;
    private final Label closeButton;
    private GameObject selected;
    public final Group slotGroup;
    /**
     * Children modification stamp last acted on. It is set to 0 on every selection change, and act
     * refreshes all slots whenever it differs from the selection's children stamp.
     */
    private long lastModified;

    public InventoryWindow(float w, float h) {
        setSize(w, h);
        background = new Image(UiIcons.skinWindow);
        background.setColor(0.9375f, 0.703125f, 0.1953125f, 1.0f);
        background.setSize(w, h);
        addActor(background);

        float headerH = 50;
        header = new Image();
        header.setWidth(headerH);
        header.setHeight(headerH);
        header.setX(10);
        addActor(header);

        nameLabel = new Label("", UiIcons.labelStyleLight);
        // The label spans the full width in the 50-unit header band at the top; rebuildSlots
        // repositions it after any resize.
        nameLabel.setBounds(0, getHeight() - header.getHeight(), w, header.getHeight());
        // 1 = centered
        nameLabel.setAlignment(Align.center, Align.center);
        nameLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the name closes the inventory by switching the HUD to no panel.
                GameController.ui.setPanel(GameHud.HudPanel.NONE);
            }
        });
        addActor(nameLabel);

        closeButton = new Label("X", UiIcons.labelStyleLight);
        closeButton.setColor(1, 1, 1, 0.75f);
        closeButton.setAlignment(Align.center);
        closeButton.setSize(headerH, headerH);
        closeButton.setPosition(w - closeButton.getWidth() - 10,
                getHeight() - closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The close button goes through the UI's selection update instead of setting a
                // panel directly.
                GameController.ui.sendSelectionUpdate();
            }
        });
        addActor(closeButton);

        slotGroup = new Group();
        addActor(slotGroup);
        setVisible(false);
    }

    private void rebuildSlots() {
        // Nothing hovered, or children still loading, leaves the window hidden; act calls this
        // again once the children load.
        if (selected == null || !selected.children.isLoaded()) {
            setVisible(false);
            return;
        }
        setVisible(true);
        nameLabel.setText(selected.getName());
        header.setDrawable(GameController.localPlayer.getIcon(selected.definition));

        float pad      = 5;
        // Six columns fill the width minus a pad on each side; for example, width 310 gives (310 -
        // 10) / 6 = 50 per slot.
        float slotSize = (getWidth() - pad - pad) / 6f;

        // Old slot actors are removed first, so a rebuild never stacks new slots on top of stale
        // ones.
        slotGroup.clear();
        slotGroup.setSize(getWidth(), getHeight() - header.getHeight());
        header.setY((float) getHeight() - header.getHeight());
        nameLabel.setY((float) getHeight() - header.getHeight());
        nameLabel.setWidth(getWidth());
        // At widths of 200 or less, the name label and the close button are hidden to leave room
        // for the slots.
        nameLabel.setVisible(getWidth() > 200);
        closeButton.setY((float) getHeight() - header.getHeight());
        closeButton.setX((float) getWidth() - header.getWidth());
        closeButton.setVisible(getWidth() > 200);

        byte slotIndex     = 0;
        byte byteNrOfSlots = (byte) 6;

        float startX = pad;
        // The first row sits one pad and one slot height below the top of slotGroup, and each
        // later row steps down by slotSize.
        float startY = slotGroup.getHeight() - pad - slotSize;
        float x      = startX;
        float y      = startY;
        byte col = 0;
        Unit unit= selected.definition;

        slots.clear();
        // One slot is created for each unit of the definition's inventory level.
        for (; slotIndex < unit.inventory.level; slotIndex++) {
            ItemSlot slot = new ItemSlot(selected, slotIndex, this);
            slot.layoutSlot(x, y, slotSize, slotSize);
            slotGroup.addActor(slot);
            slots.add(slot);

            col++;
            // After six columns, the next slot wraps; for example, index 6 starts back at startX,
            // one slotSize lower.
            if (col == byteNrOfSlots) {
                y -= slotSize;
                col = 0;
                x = startX;
            } else {
                x += slotSize;
            }
        }

        background.setSize(getWidth(), getHeight());
    }

    @Override
    public void onSlotClicked(ItemSlot slot) {
        int count = slot.getUseCount();
        // Slots with nothing to hand over (0 or less) do nothing on click.
        if (count <=0) return;
        // Throws count items from this slot's index toward the spawn unit.
        new ThrowAction(slot.player, slot.slotIndex, GameController.spawnUnit , (byte) 127,count).execute();
    }
    @Override
    public void act(float d) {
        super.act(d);
        GameObject toSelect = GameController.ui.hoveredItem;
        // The check is by reference, so only a different object, or a change to or from null,
        // triggers a rebuild.
        if (toSelect != selected) {
            this.selected     = toSelect;
            rebuildSlots();
            lastModified = 0;
            Logger.get.info("[InventoryWindow.act] C.hud.viewing != selected -> " + selected);
        }

        if (selected == null) return;
        if (!selected.children.isLoaded())return;
        // Shown once the children have loaded, if they were still loading when it was selected.
        if (!isVisible()) rebuildSlots();
        // A changed stamp keeps the layout but redraws each slot's contents.
        if(lastModified!= selected.children.lastModified){
            Logger.get.info("[InventoryWindow.act] lastModified " + lastModified);
            lastModified= selected.children.lastModified;
            for (ItemSlot slot : slots) {
                slot.refresh();
            }

        }
    }





}
