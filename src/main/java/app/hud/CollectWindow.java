/*
 * Shows a grid of slots for the children of whatever game object the HUD reports as hovered, and
 * keeps their icons current. Each frame act compares GameController.ui.hoveredItem with the object
 * being viewed; on a change it rebuilds the slot layout. Afterwards it refreshes icons whenever
 * the object's children timestamp or the overlay's version moves. Clicking a slot runs a
 * HealAction on the item in that slot and sets hasPendingSelection. If the children list is then
 * found empty, act asks the HUD to send a selection update.
 */
package app.hud;

import app.game.GameController;
import logging.Logger;
import game.action.HealAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class CollectWindow extends Group {

	private GameObject viewing;

	/**
	 * Last children.lastModified value seen; act resets it to 0 on a selection change, so the next
	 * comparison triggers a refresh unless the children stamp is itself 0.
	 */
	private long lastModified;

	/**
	 * Set by a slot click in the inner CollectSlot class and cleared when the viewed object
	 * changes, so only a pick on the current object can trigger the empty-list update.
	 */
	protected boolean hasPendingSelection;
	/**
	 * Mirrors overlay.lastVersion so icons are refreshed once per overlay change.
	 */
	private long lastItemStamp;

	private final Image background;

	private final Image countLabel;

	private final int columns;

	public final Group grid;

	public CollectWindow(float width, float height) {
		setSize(width, height);

		// background
		background = new Image(UiIcons.skinWindow);
		background.setColor(0.9375F, 0.703125F, 0.1953125F, 1.0F);
		background.setSize(width, height);
		addActor(background);

		countLabel = new Image();
		countLabel.setWidth(30);
		countLabel.setHeight(30);
		countLabel.setX(10);
		countLabel.setY(getHeight() - countLabel.getHeight());

		addActor(countLabel);

		// item grid
		columns = 5;
		grid = new Group();
		addActor(grid);
		setVisible(false);
	}

	/**
	 * Hides the window and returns early if the object is invalid, its children are locked, or it
	 * has no inventory. Otherwise it sizes the window for inventory.level slots in rows of
	 * columns. Example: level 7 with 5 columns gives ceil(7/5)=2 rows, so height is max(160, 80) +
	 * 60 = 220 and width is min(7, 5) * 80 + 10 = 410.
	 */
	private void rebuildSlots() {

		if (!GameObject.isValid(viewing)) {
			setVisible(false);
			return;
		}

		if (viewing.children.isLocked()) {
			setVisible(false);
			return;
		}
		Unit d = viewing.definition;
		if (d.inventory == null) {
			setVisible(false);
			return;
		}
		// The small image in the top-left corner shows the viewed unit's icon.
		countLabel.setDrawable(GameController.localPlayer.getUnitIcon(d));

		setVisible(true);

		final float innerSize = 80F;

		// height: depends on number of rows
		setHeight(Math.max((float) Math.ceil(d.inventory.level / (float) columns) * innerSize, innerSize) + 50 + 10);

		setWidth(Math.min(d.inventory.level, columns) * innerSize + 10);

		// center on stage
		setX((getStage().getWidth() - getWidth()) / 2.0F);
		setY((getStage().getHeight() - getHeight()) / 2.0F);

		// Old slots are dropped; each new slot binds to the viewed object and a fixed index.
		grid.clear();
		grid.setSize(getWidth(), getHeight() - 50);

		float y = grid.getHeight() - innerSize - 5;
		int col = 0;
		float x = 5F;
		// Slots fill left to right from x=5, starting one slot height plus a 5-pixel margin below
		// the grid's top.
		for (byte i = 0; i < d.inventory.level; i++) {
			CollectSlot ve = new CollectSlot(viewing, i, innerSize);
			ve.setPosition(x, y);
			grid.addActor(ve);

			col++;
			// After the fifth slot in a row, moves down one slot height and back to the left edge.
			if (col == columns) {

				y -= innerSize;
				col = 0;
				x = 5.0F;

			}
			else {
				x += innerSize;

			}
		}

		// Re-anchors the corner image and background because the height was just recomputed.
		countLabel.setY(getHeight() - countLabel.getHeight() - 10);
		background.setSize(getWidth(), getHeight());

	}

	/**
	 * Each slot re-reads its item by index. It is also handed to the overlay on every refresh, not
	 * just when the slot is built. The cast assumes the grid holds only CollectSlot actors.
	 */
	private void refreshItems() {

		Logger.log.info("[CollectWindow.updateItems] " + viewing);

		// update items
		for (Object _e : grid.getChildren()) {
			CollectSlot e = (CollectSlot) _e;
			e.refreshIcon();
			GameController.ui.overlay.addSlot(e);

		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		GameObject selected = GameController.ui.hoveredItem;
		if (this.viewing != selected) {
			this.viewing = selected;
			// also marks for update
			this.lastModified = 0;
			this.hasPendingSelection = false;
			// The rebuild runs before the null check below, so rebuildSlots's own validity checks
			// decide whether the window shows.
			this.rebuildSlots();

			Logger.log.info("[CollectWindow.act] C.hud.viewing != selected -> " + this.viewing);
		}

		if (viewing == null) {
			return;
		}

		// While children are locked, neither stamp is consumed, so the refresh still happens once
		// they unlock.
		if (viewing.children.isLocked()) {
			return;
		}

		if (this.lastModified != viewing.children.lastModified) {
			this.lastModified = viewing.children.lastModified;

			Logger.log.info("[CollectWindow.act] " + viewing + " lastModified=" + this.lastModified);

			refreshItems();

			if (this.hasPendingSelection && viewing.children.size() == 0) {

				// empty now - no items left after a pick
				GameController.ui.sendSelectionUpdate();
			}
		}

		if (this.lastItemStamp != GameController.ui.overlay.lastVersion) {
			this.lastItemStamp = GameController.ui.overlay.lastVersion;

			this.refreshItems();
		}

	}

	/**
	 * A button bound to one index in the source's children; it looks up its item live on each use
	 * rather than holding it.
	 */
	public class CollectSlot extends Button {

		CollectSlot(GameObject source, byte slotIndex, float size) {
			super(UiIcons.buttonStyleMain);
			this.source = source;
			this.slotIndex = slotIndex;

			setColor(0.9375F, 0.703125F, 0.1953125F, 1.0F);
			setSize(size, size);

			// icon
			icon = new Image();
			icon.setScaling(Scaling.contain);
			icon.setTouchable(Touchable.disabled);
			icon.setSize(50, 50);
			icon.setOrigin(50 / 2, 50 / 2);
			icon.setPosition((size - icon.getWidth()) / 2F, (size - icon.getHeight()) / 2F);
			addActor(icon);

			addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					// Unchecks at once so the button never stays toggled after a click.
					setChecked(false);

					GameObject item = getItem();
					if (item == null) {
						return;
					}
					Logger.log.info("[CollectWindow] will pick " + item);

					hasPendingSelection = true;

					new HealAction(item).execute();

					// play animation
					GameController.ui.addDragPreview(CollectSlot.this.icon.getDrawable(), CollectSlot.this.icon,
						GameController.ui.inventoryButton, 30.0F, 30.0F, 0.1F);

				}

			});
		}

		public GameObject getItem() {
			// Returns whatever sits at slotIndex; callers treat null as an empty slot.
			return source.children.get(slotIndex);
		}

		public void refreshIcon() {

			GameObject e = this.getItem();
			if (e != null) {
				this.icon.setDrawable(GameController.localPlayer.getItemIcon(e));
				this.icon.setVisible(true);
			}
			else {
				this.icon.setVisible(false);
			}

		}

		final GameObject source;

		final byte slotIndex;

		Image icon;

	}

}
