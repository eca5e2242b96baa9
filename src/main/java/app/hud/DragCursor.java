package app.hud;

import app.game.GameController;
import app.input.DropTarget;
import app.input.Pickable;
import app.input.SelectionController;
import app.input.SelectionMode;
import game.sprite.UiIcons;

/**
 * Physical item cursor.
 */
public class DragCursor extends k1.e_2 {

	private Pickable target;
	private final g1.j_2 position = new g1.j_2();

	private final m1.d_2 image;
	private int targetCount;
	private final m1.f_2 countLabel;
	private float bobTime;
	private float bobOffset;

	public DragCursor() {
		image = new m1.d_2();
		image.K0(k1.i_2.disabled);

		countLabel = new m1.f_2("", UiIcons.labelStyleLight);
		// centered
		countLabel.Z0(1);
		countLabel.K0(k1.i_2.disabled);
		K0(
			k1.i_2.disabled);

		S0(image);
		S0(countLabel);
		M0(false);
	}

	public void startBobbing() {
		this.y(
			l1.a_2.u(l1.a_2.g(0.5f),
				l1.a_2.h()));
	}

	@Override
	public void x(float delta) {
		super.x(delta);
		SelectionController p = GameController.particleSystem;
		Pickable e = p.target;

		if (e == null) {
			// reset state
			this.bobOffset = 0F;
			this.targetCount = 0;
			return;
		}

		// MOVE mode and enabled drop targets hide the cursor but keep the cached target and count.
		if (p.mode == SelectionMode.MOVE) {
			this.M0(false);
			return;
		}

		DropTarget dropTarget = p.dropTarget;
		if (dropTarget != null && dropTarget.isEnabled()) {
			this.M0(false);

			return;
		}

		this.M0(true);
		// The graphic and bounds are reassigned only when the picked object changes.
		if (this.target != e) {
			this.target = e;
			this.image.W0(e.getGraphic());
			this.image.x0(
				e.getBounds());
			this.countLabel.D0(50f, 50f);
			this.I0(50f, 50f);
			this.E();
		}

		int e2 = e.getId();
		if (this.targetCount != e2) {

			this.targetCount = e2;
			// The count shows only for more than one item.
			this.countLabel.M0(e2 > 1);
			this.countLabel.e1("" + e2);

		}

		this.position.r(x0.i_2.d.r(),
			x0.i_2.d.u());
		g1.j_2 world = this.Y().o0(this.position);

		// pulse while a drop target is set
		float scale = 1.25F;
		if (dropTarget != null) {
			// The scale is 1.25 plus 0.2 times r of the elapsed time times 5π. bobTime restarts at
			// 0 when there is no drop target.
			scale = 1.25F + g1.e_2.r((this.bobTime += delta) * 3.1415927F * 5F) * .2F;
			this.O().d = 0.9F;
		}
		else {
			this.O().d = 0.75F;
			this.bobTime = 0F;
		}

		this.G0(scale);

		float size = scale * 50f;
		this.I0(size, size);

		// This moves toward 40 by delta*10 of the gap per frame, and is reset to 0 when the
		// selection ends.
		this.bobOffset += (40.0F - this.bobOffset) * delta * 10F;
		this.image.I0(this.b0(),
			this.Q());

		this.O0(world.o
			- this.b0() / 2F);
		this.P0(world.p - this.Q() /
			2F + this.bobOffset);

	}

}
