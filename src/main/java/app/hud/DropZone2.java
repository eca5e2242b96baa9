/*
 * A drop target covering the world view that also turns gestures on it into camera, HUD and zoom
 * calls. The capture listener handles long press, tap and pinch. drop converts the pointer to
 * world coordinates and dispatches by the kind of source and the selection mode. canDrop previews
 * a drop by moving the item itself to the pointer position.
 */
package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import app.input.DropTarget;
import app.input.Pickable;
import app.input.SelectionMode;
import game.action.PathAction;
import game.entity.GameObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class DropZone2 extends Group implements DropTarget {

	/**
	 * A single static scratch vector shared by every instance and reused by each drop.
	 */
	static Vector2 tmpVector = new Vector2();

	/**
	 * Zoom value at the start of the current pinch; touchUp refreshes it, so each pinch scales
	 * relative to the zoom held when it began.
	 */
	private float lastScale = GameController.sessionController.zoom;

	{
		addCaptureListener(new ActorGestureListener() {

			@Override
			public boolean longPress(Actor event, float x, float y) {

				if (GameController.ui == null) {
					return false;
				}
				GameController.ui.camera.longPress(Gdx.input.getX(), Gdx.input.getY());
				return true;

			}

			@Override
			public void tap(InputEvent event, float x2, float y2, int pointer, int button) {

				if (GameController.ui == null) {
					return;
				}

				GameController.ui.handleClick(
					Gdx.input.getX(), Gdx.input.getY());

				GameController.ui.craftPanel.refresh();
			}

			@Override
			public void zoom(InputEvent event, float x, float y) {

				// may divide by zero
				if (y == 0f) {
					return;
				}

				// The ratio is the initial distance over the current one, so spreading the fingers
				// lowers the value. Example: lastScale 1.0 with fingers going from 100 to 200
				// apart gives 0.5, which is clamped to 0.6.
				GameController.sessionController.zoom = MathUtils.clamp(lastScale * (x / y), 0.6F, 1.3F);
			}

		});

		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Claiming touchDown is what makes touchUp get delivered to this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				lastScale = GameController.sessionController.zoom;
			}

		});

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void drop(Pickable source, float x, float y, SelectionMode mode) {

		GameObject item = source.getDragItem();
		if (!GameObject.isValid(item)) {
			return;
		}

		// Samples 10 screen pixels above the pointer, and passes the item's pickable flag into the
		// conversion.
		GameController.world.screenToWorld(Gdx.input.getX(), Gdx.input.getY() - 10, item.definition.timers.isPickable(), tmpVector);

		// Card and slot sources are checked before the mode, so their drops ignore the selection
		// mode.
		if (source instanceof ItemSlot) {
			ItemSlot slot = (ItemSlot) source;
			GameObject player = slot.player;
			player.sendPacket(tmpVector.x, tmpVector.y, source.getDragCount(),
				slot.slotIndex);

			// signal drop (no further delay)
			GameController.hasPendingSync = true;

		}
		else if (source instanceof UnitCard) {
			PathAction a = ((UnitCard) source).getUnit();

			a.executeAt(tmpVector.x, tmpVector.y);
			GameController.hasPendingSync = true;

		}
		else if (mode == SelectionMode.CREATE) {

			GameController.placeCreativeObject(item.definition, tmpVector.x, tmpVector.y);

		}
		else {
			if (mode == SelectionMode.MOVE) {

				GameController.spawnUnit.sendHit(
					item,
					tmpVector.x,
					tmpVector.y);

			}
			else if (mode == SelectionMode.DROP) {
				GameController.spawnUnit.sendPacket(tmpVector.x, tmpVector.y, source.getDragCount(),
					item.pickState.slot);
			}

			// Set for every mode in this branch, including modes other than MOVE and DROP.
			GameController.hasPendingSync = true;

		}

	}

	@Override
	public boolean canDrop(Pickable object, float x, float y) {

		GameObject item = object.getDragItem();
		if (!GameObject.isValid(item)) {
			return false;
		}

		GameScene lvl = GameController.world;
		if (lvl == null) {
			return false;
		}

		// Moves the real item to the pointer's world position and places it there as a live
		// preview; any valid item is accepted.
		lvl.screenToWorld(Gdx.input.getX(), Gdx.input.getY() - 10, item.definition.timers.isPickable(), item.position);
		lvl.placeUnit(item, item.position);
		return true;
	}

}
