package app.hud;

import app.game.GameController;
import app.util.Logger;
import game.action.HealAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;

/**
 * Grid of slots for the hovered object's inventory. It is rebuilt when the hovered object changes,
 * and refreshed when its children's modCount or the overlay version changes.
 */
public class CollectWindow extends k1.e_2 {

	private GameObject viewing;

	private long lastModified;

	protected boolean hasPendingSelection;
	private long lastItemStamp;

	private final m1.d_2 background;

	private final m1.d_2 countLabel;

	private final int columns;

	public final k1.e_2 grid;

	public CollectWindow(float width, float height) {
		I0(width, height);

		// background
		background = new m1.d_2(UiIcons.skinWindow);
		background.w0(0.9375F, 0.703125F, 0.1953125F, 1.0F);
		background.I0(width, height);
		S0(background);

		countLabel = new m1.d_2();
		countLabel.N0(30);
		countLabel.z0(30);
		countLabel.O0(10);
		countLabel.P0(Q() - countLabel.Q());

		S0(countLabel);

		// item grid
		columns = 5;
		grid = new k1.e_2();
		S0(grid);
		M0(false);
	}

	/**
	 * The window is hidden when the object is invalid, its children are locked, or its definition
	 * has no inventory.
	 */
	private void rebuildSlots() {

		if (!GameObject.isValid(viewing)) {
			M0(false);
			return;
		}

		if (viewing.children.isLocked()) {
			M0(false);
			return;
		}
		Unit d = viewing.definition;
		if (d.inventory == null) {
			M0(false);
			return;
		}
		countLabel.W0(GameController.localPlayer.getUnitIcon(d));

		M0(true);

		final float innerSize = 80F;

		// height: depends on number of rows
		z0(Math.max(d.inventory.size * innerSize / columns, innerSize) + 50 + 10);

		// There are at most 5 columns: 3 slots give 3*80+10 = 250, and 12 slots give 5*80+10 =
		// 410.
		N0(Math.min(d.inventory.size, columns) * innerSize + 10);

		// center on stage
		O0((Y().l0() - b0()) / 2.0F);
		P0((Y().i0() - Q()) / 2.0F);

		grid.D();
		grid.I0(b0(), Q() - 50);

		// Slots are laid out from the top row down, starting at x 5, and wrap after every 5th
		// slot.
		float y = grid.Q() - innerSize - 5;
		int col = 0;
		float x = 5F;
		for (byte i = 0; i < d.inventory.size; i++) {
			CollectSlot ve = new CollectSlot(viewing, i, innerSize);
			ve.D0(x, y);
			grid.S0(ve);

			col++;
			if (col == columns) {

				y -= innerSize;
				col = 0;
				x = 5.0F;

			}
			else {
				x += innerSize;

			}
		}

		// countLabel and background are set again because Q and b0 changed above.
		countLabel.P0(Q() - countLabel.Q() - 10);
		background.I0(b0(), Q());

	}

	/**
	 * This assumes every child of grid is a CollectSlot. Each slot is added to the overlay again
	 * on every refresh.
	 */
	private void refreshItems() {

		Logger.log.info("[CollectWindow.updateItems] " + viewing);

		// update items
		for (Object _e : grid.c1()) {
			CollectSlot e = (CollectSlot) _e;
			e.refreshIcon();
			GameController.hud.overlay.addSlot(e);

		}

	}

	@Override
	public void x(float delta) {
		super.x(delta);
		GameObject selected = GameController.hud.hoveredItem;
		if (this.viewing != selected) {
			this.viewing = selected;
			// also marks for update
			this.lastModified = 0;
			// A pick started on the previous object no longer counts.
			this.hasPendingSelection = false;
			this.rebuildSlots();

			Logger.log.info("[CollectWindow.act] C.hud.viewing != selected -> " + this.viewing);
		}

		if (viewing == null) {
			return;
		}

		if (viewing.children.isLocked()) {
			return;
		}

		if (this.lastModified != viewing.children.modCount) {
			this.lastModified = viewing.children.modCount;

			Logger.log.info("[CollectWindow.act] " + viewing + " lastModified=" + this.lastModified);

			refreshItems();

			// This fires only after a pick from this window. hasPendingSelection stays set until
			// the viewed object changes.
			if (this.hasPendingSelection && viewing.children.size() == 0) {

				// empty now - no items left after a pick
				GameController.hud.sendSelectionUpdate();
			}
		}

		if (this.lastItemStamp != GameController.hud.overlay.version) {
			this.lastItemStamp = GameController.hud.overlay.version;

			this.refreshItems();
		}

	}

	public class CollectSlot extends m1.a_2 {

		CollectSlot(GameObject source, byte slotIndex, float size) {
			super(UiIcons.buttonStyleMain);
			this.source = source;
			this.slotIndex = slotIndex;

			w0(0.9375F, 0.703125F, 0.1953125F, 1.0F);
			I0(size, size);

			// icon
			icon = new m1.d_2();
			icon.X0(o1.u_2.c);
			icon.K0(k1.i_2.disabled);
			icon.I0(50, 50);
			icon.B0(50 / 2, 50 / 2);
			icon.D0((size - icon.b0()) / 2F, (size - icon.Q()) / 2F);
			S0(icon);

			B(new n1.d_2() {

				@Override
				public void l(k1.f_2 event, float x, float y) {

					d2(false);

					GameObject item = getItem();
					if (item == null) {
						return;
					}
					Logger.log.info("[CollectWindow] will pick " + item);

					// This is set before the action runs so the emptied check in x can fire.
					hasPendingSelection = true;

					new HealAction(item).execute();

					// play animation
					GameController.hud.addDragPreview(CollectSlot.this.icon.V0(), CollectSlot.this.icon,
						GameController.hud.inventoryButton, 30.0F, 30.0F, 0.1F);

				}

			});
		}

		/**
		 * This can be null: refreshIcon then hides the icon, and the tap handler ignores the tap.
		 */
		public GameObject getItem() {
			return source.children.get(slotIndex);
		}

		public void refreshIcon() {

			GameObject e = this.getItem();
			if (e != null) {
				this.icon.W0(GameController.localPlayer.getItemIcon(e));
				this.icon.M0(true);
			}
			else {
				this.icon.M0(false);
			}

		}

		final GameObject source;

		final byte slotIndex;

		m1.d_2 icon;

	}

}
