/*
 * A row button for one PathAction that is also a Pickable, so it can be dragged onto the world
 * drop zone. The icon, name, tint and trailing value bar or count come from the action's step and
 * its product. A tap either starts a CRAFT drag or arms fireDelay; act counts that delay down and
 * then calls fireShots. fireShots sets the callback and step limit on the action and executes it.
 */
package app.hud;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.input.Pickable;
import app.input.SelectionController;
import app.input.SelectionMode;
import app.ui.hud.WidgetFactory;
import game.action.PathAction;
import game.entity.GameObject;
import app.sound.Sounds;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Action card.
 */
public class UnitCard extends Button implements Pickable {

	@Override
	public GameObject getDragItem() {
		return item;
	}

	@Override
	public Color getDragColor() {
		return unit.getCursorType();
	}

	private final GameObject item;

	final Image portrait;

	/**
	 * Seconds left before fireShots runs; it is armed by a tap and consumed by act.
	 */
	private float fireDelay;

	private final PathAction unit;
	private int shotCount;

	@Override
	public Drawable getDragDrawable() {
		return portrait.getDrawable();
	}

	@Override
	public int getDragCount() {
		return shotCount;
	}

	public UnitCard(PathAction unit) {
		super(UiIcons.cardUp,
			UiIcons.cardDown);

		left();
		padRight(20f);

		this.unit = unit;
		// A new GameObject carrying only the product definition; it serves as the drag item, not a
		// world object.
		this.item = new GameObject();

		item.definition = unit.step.product;

		int amount = 0;

		// A step with any positive count starts at one shot, and otherwise at zero; this also
		// picks the enabled or dimmed look below.
		if (unit.step.count > 0) {
			amount = 1;
		}

		this.shotCount = amount;

		Image icon = portrait = WidgetFactory.createPanel(unit.getSprite());

		icon.getColor().set(unit.step.product.events.color);

		add(icon)
			.size(30f)
			.spaceRight(10)
			.left();

		Label description = new Label(DnaRegistry.getDisplayName(unit.step.product.id),
			UiIcons.labelStyleLight);
		description.setAlignment(Align.left);
		add(description).left().fillX().expandX();

		if (amount != 0) {
			setColor(WidgetFactory.BLUE);

			// A positive recipe weight shows a value bar; otherwise the raw step count is shown as
			// text.
			float state = unit.step.recipe.weight;
			if (state > 0F) {
				add(
					WidgetFactory.createValueBar(state))
					.prefHeight(20f)
					.right();
			}
			else {

				Label h = new Label(unit.step.count + "", UiIcons.labelStyleLight);
				h.setAlignment(Align.right);
				add(h)
					.prefHeight(20f);
			}
		}
		else {
			// dimmed when nothing can be produced
			setColor(WidgetFactory.LIGHT_BLUE);
			icon.getColor().a = 0.5F;
			description.getColor().a = 0.5F;

			float state = unit.step.recipe.weight;
			if (state > 0F) {
				add(
					WidgetFactory.createValueBar(state))
					.prefHeight(20f)
					.right();
			}

		}

		addCaptureListener(new ActorGestureListener() {

			@Override
			public boolean longPress(Actor event, float x, float y) {
				// Only consuming steps that don't keep their input enter CRAFT selection on long
				// press; everything else falls back to the default handling.
				if (unit.step.consumes &&
					!unit.step.keepsInput) {
					GameController.selection.select(UnitCard.this, SelectionMode.CRAFT);
					Sounds.playLongPress();

					return true;
				}

				return super.longPress(event, x, y);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int pointer,
				int button) {

				SelectionController se = GameController.selection;
				// Taps are ignored while another selection is active.
				if (se.target != null) {
					return;
				}
				else if (unit.step.consumes && !unit.step.keepsInput && unit.step.count > 0) {

					se.beginDrag(UnitCard.this, SelectionMode.CRAFT);

					return;
				}

				// Pointer 1 fires a single shot after 0.2 seconds; other pointers fire the step's
				// full count almost at once.
				if (pointer == 1) {
					// just one
					fireDelay = 0.2F;
					shotCount = 1;
				}
				else {

					// many
					fireDelay = 0.01F;
					shotCount = unit.step.count;

				}

			}
		});

	}

	private void fireShots() {

		// For steps that don't consume, the callback launches one preview per shot, staggered by
		// 0.1 seconds: 3 shots start at 0.1, 0.2 and 0.3.
		unit.setCallback(new Runnable() {
			@Override
			public void run() {

				if (unit.step.consumes) {
					return;
				}

				float delay = 0.1F;
				for (int i = 0; i < shotCount; i++) {

					GameController.ui.addDragPreview(portrait.getDrawable(), portrait,
						GameController.ui.inventoryButton, 30.0F, 30.0F, delay);

					delay += 0.1F;
				}

			}
		});

		unit.setMaxStep(shotCount);

		unit.execute();

	}

	public PathAction getUnit() {
		return unit;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The delay counts down each frame and fires once when it crosses zero; at 60 fps, 0.2
		// seconds is about 12 frames. It then stays at or below zero until the next tap re-arms
		// it.
		if (fireDelay > 0F && (fireDelay
			-= delta) <= 0F) {
			fireShots();
		}

	}

}
