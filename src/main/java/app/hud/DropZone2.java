package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import app.input.DropTarget;
import app.input.Pickable;
import app.input.SelectionMode;
import game.action.PathAction;
import game.entity.GameObject;

public class DropZone2 extends k1.e_2 implements DropTarget {

	static g1.j_2 tmpVector = new g1.j_2();

	private float lastScale = GameController.sessionController.zoom;

	{
		A(new n1.a_2() {

			@Override
			public boolean d(k1.b_2 event, float x, float y) {

				if (GameController.hud == null) {
					return false;
				}
				// Returning true marks the long press as handled.
				GameController.hud.camera.longPress(x0.i_2.d.r(), x0.i_2.d.u());
				return true;

			}

			@Override
			public void h(k1.f_2 event, float x2, float y2, int pointer, int button) {

				if (GameController.hud == null) {
					return;
				}

				GameController.hud.handleClick(
					x0.i_2.d.r(), x0.i_2.d.u());

				GameController.hud.craftPanel.refresh();
			}

			@Override
			public void k(k1.f_2 event, float x, float y) {

				// may divide by zero
				if (y == 0f) {
					return;
				}

				// The result is lastScale times x/y, passed with 0.6 and 1.3 to g1.e_2.b.
				GameController.sessionController.zoom = g1.e_2.b(lastScale * (x / y), 0.6F, 1.3F);
			}

		});

		B(new k1.g_2() {

			@Override
			public void k(k1.f_2 event, float x, float y, int pointer, int button) {
				// This captures the current zoom so the next k call scales from it.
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

		GameObject item = source.getPosition();
		if (!GameObject.isValid(item)) {
			return;
		}

		// The point is taken 10 below the pointer. tmpVector is static and shared by every
		// instance.
		GameController.world.screenToWorld(x0.i_2.d.r(), x0.i_2.d.u() - 10, item.b0(), tmpVector);

		// ItemSlot and UnitCard sources are handled by type before mode is checked. CREATE
		// placement does not set hasPendingSync.
		if (source instanceof ItemSlot) {
			ItemSlot slot = (ItemSlot) source;
			GameObject player = slot.player;
			player.sendPacket(tmpVector.o, tmpVector.p, source.getId(),
				slot.slotIndex);

			// signal drop (no further delay)
			GameController.hasPendingSync = true;

		}
		else if (source instanceof UnitCard) {
			PathAction a = ((UnitCard) source).getUnit();

			a.executeAt(tmpVector.o, tmpVector.p);
			GameController.hasPendingSync = true;

		}
		else if (mode == SelectionMode.CREATE) {

			GameController.placeCreativeObject(item.definition, tmpVector.o, tmpVector.p);

		}
		else {
			// Modes other than MOVE and DROP send nothing but still set hasPendingSync.
			if (mode == SelectionMode.MOVE) {

				GameController.spawnUnit.sendHit(
					item,
					tmpVector.o,
					tmpVector.p);

			}
			else if (mode == SelectionMode.DROP) {
				GameController.spawnUnit.sendPacket(tmpVector.o, tmpVector.p, source.getId(),
					item.location.slot);
			}

			GameController.hasPendingSync = true;

		}

	}

	@Override
	public boolean canDrop(Pickable object, float x, float y) {

		GameObject item = object.getPosition();
		if (!GameObject.isValid(item)) {
			return false;
		}

		GameScene lvl = GameController.world;
		if (lvl == null) {
			return false;
		}

		// This check writes the item's own position and places it, so canDrop moves the item as
		// well as answering.
		lvl.screenToWorld(x0.i_2.d.r(), x0.i_2.d.u() - 10, item.b0(), item.position);
		lvl.placeUnit(item, item.position);
		return true;
	}

}
