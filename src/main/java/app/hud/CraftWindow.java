/*
 * Lists the craft path actions of the object currently being dragged (GameController.dragUnit) as
 * UnitCards in a scrolling panel. Each frame act rebuilds the list when the dragged object, its
 * definition id, or spawnUnit's children timestamp changes. It also eases the window's X toward a
 * target that depends on whether a selection target is active. Actions that can run are listed
 * first, and the rest follow below.
 */
package app.hud;

import java.util.ArrayList;
import java.util.List;
import app.game.GameController;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.action.Action;
import game.action.PathAction;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CraftWindow extends ListWindow {

	private GameObject selectedItem;
	private long lastSelectedStamp = 0L;
	private long lastViewStamp = 0L;

	/**
	 * Current eased X position; it starts at 0, so the first frames slide the window from x=0
	 * regardless of the constructor's x.
	 */
	private float slideOffset;
	private final float shownY;
	private final Table listPanel;

	public CraftWindow(float width, float height, float x, float y) {
		super(width, height);

		setColor(WidgetFactory.BLUE);

		setTitle(Logger.localize("hud.Craft"));

		// position within level
		setPosition(x, y);
		// Stores the x argument; act uses it as the X target while nothing is selected.
		this.shownY = x;

		setVisible(false);

		listPanel = new Table();
		listPanel.setSize(getViewWidth(), getViewHeight());

		this.addItems(listPanel);
	}

	public void refresh() {
		rebuildList();
	}

	public void show() {
		setVisible(true);
		rebuildList();

	}

	/** GameHud.applyPanel: show. */
	public void open() {
		show();
	}

	/** InputHandler's empty tap: refresh. */
	public void reset() {
		refresh();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		GameObject compositeFor = GameController.dragUnit;

		if (!GameObject.isValid(compositeFor)) {
			return;
		}

		if (GameController.spawnUnit == null) {
			return;
		}

		// Any of the three changes forces a rebuild and updates all stored stamps together, so one
		// change rebuilds only once.
		if ((compositeFor != this.selectedItem)

			|| (this.lastViewStamp != compositeFor.definition.id ||

				// children have been modified
				(this.lastSelectedStamp != GameController.spawnUnit.children.lastModified))) {

			// refresh state
			this.lastViewStamp = compositeFor.definition.id;
			this.lastSelectedStamp = GameController.spawnUnit.children.lastModified;
			this.selectedItem = compositeFor;

			rebuildList();

		}

		// slide out of view while something is being dragged
		float _y2 = GameController.selection.target == null ? this.shownY : -getStage().getWidth() / 2.0F;
		// Exponential easing: at delta 0.016 the window covers 16% of the remaining distance each
		// frame.
		this.setX(slideOffset += (_y2
			- slideOffset) *
			delta * 10F);
	}

	public void rebuildList() {
		List<Action> actions = Action.getPathActions(this.selectedItem);

		// disabled actions travel to bottom of list
		List<PathAction> actions2 = new ArrayList<>();
		List<PathAction> disabledList = new ArrayList<>();

		for (Action action : actions) {

			PathAction a = (PathAction) action;

			// An action counts as enabled if its step has a positive count or the overlay reports
			// it available; everything else goes to the disabled list.
			if ((a.step.count > 0 || GameController.ui.overlay.isAvailable(a))) {
				actions2
					.add(a);
			}
			else {
				disabledList.add(a);
			}

		}

		listPanel.clear();

		listPanel.top().left();

		for (PathAction i : actions2) {
			UnitCard b = new UnitCard(i);

			listPanel.add(b)
				.height(70f)
				.left().fillX().expandX();
			listPanel.row();
			GameController.ui.overlay.addCard(b, i);

		}

		for (PathAction i : disabledList) {

			UnitCard b = new UnitCard(i);

			listPanel
				.add(b)
				.height(70f)
				.left().fillX().expandX();
			listPanel.row();
			GameController.ui.overlay.addCard(b, i);
		}

		// Uses the total action count times the 70-pixel row height, matching the rows added
		// above.
		listPanel.setHeight(actions.size() * 70f);

		// A list shorter than the view is pushed to the top of the scroll area instead of sitting
		// at the bottom.
		if (listPanel.getHeight() < getViewHeight()) {
			// align top

			listPanel.setY(getViewHeight() -
				listPanel.getHeight());
		}
		else {
			listPanel.setY(0F);
		}

		this.setContentHeight(listPanel.getHeight());
	}
}
