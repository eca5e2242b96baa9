/*
 * Sliding panel listing every selectable unit in a three-column grid beside a CharacterStatsPanel
 * for the selected one. show keeps a single static instance, removing any earlier one before
 * adding a fresh panel to the stage. layoutContent builds the title, grid and detail panel and
 * fills them through refreshList. act then rebuilds the list whenever the tracker's lastUpdated
 * changes, so unlocks appear while the menu is open. Both cell clicks and the automatic first
 * selection go through selectCollectible, which syncs each cell's checked state and repopulates
 * the detail panel.
 */
package collectibles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;

import logging.Logger;

import game.data.Unit;
import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CollectiblesMenu extends SlidingPanel {
	private static CollectiblesMenu instance;

	private Table gridPanel;
	private CharacterStatsPanel detailPanel;
	private Label titleLabel;
	private Unit selected;
	/**
	 * The last tracker lastUpdated seen by act. It starts at 0, so the first act after layout
	 * rebuilds the list once more.
	 */
	private long lastGameVersion;

	public static void hideInstance() {
		if(instance != null) {
			instance.slideOut();
		}
	}

	/**
	 * Each call builds a new panel and reports a show_collectibles event through
	 * GameController.analytics.
	 */
	public static CollectiblesMenu show(Stage stage) {
		if (instance != null) {
			instance.remove();
		}
		instance = new CollectiblesMenu();
		stage.addActor(instance);
		instance.slideIn();
		GameController.analytics.broadcast("show_collectibles");
		return instance;
	}

	// Click listener will be created once and given to each CollectibleItem
	private final ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent actor, float x, float y) {
			// getListenerActor returns the widget the listener is attached to, which is how one
			// shared listener serves every cell.
			CollectibleItemWidget clickedItem = (CollectibleItemWidget) actor.getListenerActor();
			selectCollectible(clickedItem.collectible);
		}
	};

	private final Comparator<Unit> sorter = new Comparator<Unit>() {
		@Override
		public int compare(Unit o1, Unit o2) {
			// Orders by display name using String.compareTo, which is case-sensitive.
			return DnaRegistry.getDisplayName(o1.id).compareTo(DnaRegistry.getDisplayName(o2.id));
		}
	};

	private void refreshList() {

		// Unlocked units come first and locked ones after, each group sorted by display name.
		List<Unit> ordered = new ArrayList<Unit>();
		List<Unit> unlocked = new ArrayList<Unit>();

		for (Unit collectible : DnaRegistry.listSelectable()) {
			if (GameController.effectsPool.isUnlocked(collectible)) {
				unlocked.add(collectible);
			} else {
				ordered.add(collectible);
			}
		}
		Collections.sort(ordered, sorter);
		Collections.sort(unlocked, sorter);

		gridPanel.clearChildren();
		// rowCount carries over between the two loops, so locked cells keep filling the row where
		// the unlocked ones stopped. With 4 unlocked and 2 locked, the first row holds 3 unlocked
		// and the second holds 1 unlocked plus 2 locked.
		int rowCount = 0;
		for (Unit bc : unlocked) {
			CollectibleItemWidget collectibleItem = new CollectibleItemWidget(bc);
			collectibleItem.addListener(clickListener);
			// The checked state is set at creation because selectCollectible only updates cells
			// already in the grid.
			collectibleItem.setChecked(selected != null && collectibleItem.collectible != null
					&& selected.id == collectibleItem.collectible.id);
			gridPanel.add(collectibleItem).size(100);

			rowCount++;
			if (rowCount >= 3) {
				gridPanel.row();
				rowCount = 0;
			}
			// With nothing selected yet, the first cell added becomes the selection. After that
			// selected is non-null, so this no longer fires, and a selection from an earlier build
			// keeps its Unit across rebuilds.
			if(selected == null) {
				selectCollectible(bc);
			}
		}
		for (Unit bc : ordered) {
			CollectibleItemWidget collectibleItem = new CollectibleItemWidget(bc);
			collectibleItem.addListener(clickListener);
			collectibleItem.setChecked(selected != null && collectibleItem.collectible != null
					&& selected.id == collectibleItem.collectible.id);
			gridPanel.add(collectibleItem).size(100);

			rowCount++;
			if (rowCount >= 3) {
				gridPanel.row();
				rowCount = 0;
			}
			if(selected == null) {
				selectCollectible(bc);
			}
		}
		// The title comes from the collectible.Title key, formatted with the unlocked and total
		// counts.
		titleLabel.setText(Logger.format("collectible.Title", new Object[] { GameController.effectsPool.unlockedCount,
				GameController.effectsPool.totalCount }));
	}

	private void selectCollectible(Unit collectible) {
		selected = collectible;
		for (Actor actor : gridPanel.getChildren()) {
			// The cast holds because refreshList only adds CollectibleItemWidget cells to
			// gridPanel.
			CollectibleItemWidget collectibleItem = (CollectibleItemWidget) actor;
			collectibleItem.setChecked(selected != null && collectibleItem.collectible != null
					&& selected.id == collectibleItem.collectible.id);
		}
		if (selected != null) {
			detailPanel.populate(selected);
		}
	}

	@Override
	protected void layoutContent(Table root) {
		// Layout the main content area
		Table contentContainer = new Table();
		contentContainer.pad(20);
		root.add(contentContainer).pad(30);
		Widget back = new Image(UiIcons.skinPaper);
		back.setFillParent(true);
		contentContainer.addActor(back);

		// Grid for the collectible items
		gridPanel = new Table();
		gridPanel.top().left();
		gridPanel.defaults().expandX().left();
		ScrollPane scrollPanePlaces = WidgetFactory.createScrollList(gridPanel);

		// Detail Panel
		detailPanel = new CharacterStatsPanel();
		detailPanel.top().left();
		ScrollPane scrollPaneStats = WidgetFactory.createScrollList(detailPanel);

		// Arrange the columns within the content container
		titleLabel = WidgetFactory.createLabel("");
		contentContainer.add(titleLabel).padBottom(15).left().expandX().row();
		contentContainer.add(scrollPanePlaces).expand().fill();
		// The detail column has a fixed width of 450, while the grid takes the remaining space.
		contentContainer.add(scrollPaneStats).fillY().width(450).expandX().left();
		
		// refreshList needs gridPanel, detailPanel and titleLabel, so it must run after they are
		// created.
		refreshList();
	}

	@Override
	protected void onHidden() {
		super.onHidden();
		// Removes this instance from the stage once the slide-out has finished; the static reference
		// stays set until the next show.
		remove();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		long value = lastGameVersion;
		CollectibleTracker tracker = GameController.effectsPool;
		if(value == tracker.lastUpdated) {
			return;
		}
		lastGameVersion = tracker.lastUpdated;
		refreshList();
	}
	
}
