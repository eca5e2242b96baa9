package app.hud;

import app.game.GameController;
import app.ui.hud.WidgetFactory;
import game.action.DismountAction;
import game.action.GuardAction;
import game.action.ThrowAction;
import game.data.Unit;
import game.entity.GameObject;
import game.util.ActionFlags;
import java.util.ArrayList;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Window showing the inventory slots of the spawn unit.
 * <p>
 * Slots are laid out in a grid of four columns once a valid spawn unit exists,
 * and refreshed via {@link ItemSlot#refresh()} whenever its inventory changes.
 * </p>
 */
public class ItemGridWindow extends ListWindow implements ValueConsumer<ItemSlot> {
    /**
     * Built once by layoutSlots and never rebuilt afterwards.
     */
    private final ArrayList<ItemSlot> slots = new ArrayList<>();

    /**
     * Group that contains all item slot icons, positioned within the window's list area.
     */
    private final Group grid;
    /**
     * The GameObject whose inventory is currently displayed.
     */
    private GameObject selected;
    /**
     * Last seen children version of the spawn unit. A mismatch triggers refreshSlots.
     */
    private long lastModified;

    public ItemGridWindow(float width, float height) {
        super(width, height);
        setTitle(GameController.getPlayerName());
        setColor(WidgetFactory.AMBER);

        // Slot container group
        grid = new Group();
        grid.setSize(getViewWidth(), getViewHeight());
        addItems(grid);
    }

    /**
     * Builds the slot layout once, for the first valid spawn unit.
     */
    private void layoutSlots() {
        // selected is never cleared in this class, so the grid stays bound to the first valid
        // spawn unit.
        if (selected != null) return;
        if (!GameObject.isValid(GameController.spawnUnit)) return;
        selected = GameController.spawnUnit;

        Unit unit = selected.definition;
        // Four columns, e.g. a 240-wide grid gives 60-unit slots. Rows start at y = 0 and step by
        // slotSize once x reaches the width.
        float slotSize = grid.getWidth() / 4f;
        float x = 0;
        float y = 0;

        slots.clear();
        for (byte slotIndex = 0; slotIndex < unit.inventory.level; slotIndex++) {
            ItemSlot slot = new ItemSlot(GameController.spawnUnit, slotIndex, this);
            slot.layoutSlot(x, y, slotSize, slotSize);
            grid.addActor(slot);
            slots.add(slot);
            x += slotSize;
            if (x >= grid.getWidth()) {
                y += slotSize;
                x = 0;
            }
        }
    }

    /**
     * True when the object has an enabled inventory.
     */
    private boolean isActiveContainer(GameObject object) {
        // A null object, null definition or null inventory all count as not a container.
        return object != null && object.definition != null ? object.definition.inventory != null && object.definition.inventory.enabled : false;
    }

    @Override
    public void act(float d) {
        super.act(d);
        if (!GameObject.isValid(GameController.spawnUnit)) return;

        // Refresh when the spawn unit's inventory changed
        long cur = GameController.spawnUnit.children.lastModified;
        if (lastModified != cur) {
            lastModified = cur;
            refreshSlots();
        }
    }

    @Override
    public void onSlotClicked(ItemSlot slot) {
        GameObject item = slot.getItem();
        if (!GameObject.isValid(item)) return;

        GameObject hovered = GameController.ui.hoveredItem;
        if (isActiveContainer(hovered)) {
            int count = slot.getUseCount();
            new ThrowAction(slot.player, slot.slotIndex, hovered, (byte) 127, count).execute();
        } else if (item.definition.spawnCount < 0) {
            new DismountAction(item, item.definition.spawnCount).execute();
        } else if (ActionFlags.hasFlag(item.definition.score, 32)) {
            new GuardAction(item).execute();
        } else {
            // The cast keeps only the low 8 bits, so a count of 200 is sent as -56.
            GameController.spawnUnit.sendPacket(GameController.spawnUnit.getPosX(), GameController.spawnUnit.getPosY(), (byte) slot.count, slot.slotIndex);
        }
    }

    /**
     * Shows the window and refreshes its slots.
     */
    public void openWindow() {
        setVisible(true);
        refreshSlots();
    }

    /** GameHud.applyPanel: openWindow. */
    public void open() {
        openWindow();
    }

    /**
     * Refresh all slot icons, counts, and cooldown timers, building the layout first if needed.
     * Called when the spawn unit's inventory changes and when the window is opened.
     */
    public void refreshSlots() {
        layoutSlots();
        if (selected == null) return;
        for (ItemSlot slot : slots) {
            slot.refresh();
        }
    }
}
