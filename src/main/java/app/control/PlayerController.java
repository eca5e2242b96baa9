package app.control;

import app.event.MoveEvent;
import app.game.GameController;
import app.game2.InputHandler;
import app.hud.GameHud;
import app.sound.Sounds;
import game.entity.GameObject;
import g1.j_2;
import x0.i_2;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Handles translating player input into game commands.
 */
public class PlayerController {

	private static final float BASE_SPEED = 0.0024f;

	private boolean attached;
	public final j_2 velocity = new j_2();

	private final MoveEvent target = new MoveEvent();
	private final j_2 anchor = new j_2();
	public final j_2 moveInput = new j_2();

	public void update() {

		if (GameController.world == null)
			return;

		GameHud hud = GameController.ui;
		if (hud == null || hud.getPanel() != GameHud.HudPanel.NONE)
			return;

		// Every condition must hold, or the frame sends nothing and leaves the flags unchanged.
		boolean has = GameController.particleSystem.target == null;
		has = has && GameController.pendingUnit == null;
		has = has && GameObject.isValid(GameController.spawnUnit) && GameController.spawnUnit.isMoving();
		has = has && !GameController.inSession;
		if (!has)
			return;

		if (GameController.pendingUnit != null)
			return;

		GameObject unit = GameController.spawnUnit;
		if (unit == null || unit.fixture == null || !unit.isMoving() || unit.order.isFinished())
			return;

		// Movement keys by key code
		moveInput.t();
		moveInput.p -= i_2.d.b(51) ? 1 : 0;
		moveInput.p += i_2.d.b(47) ? 1 : 0;
		moveInput.o -= i_2.d.b(29) ? 1 : 0;
		moveInput.o += i_2.d.b(32) ? 1 : 0;

		if (i_2.d.s(46)) {
			GameController.achievementsTracker.tracker.update();
		}
		if (i_2.d.s(33)) {
			Sounds.playClick();
			InputHandler cam = GameController.ui.camera;
			cam.onTouchRelease(GameController.spawnUnit.position.o, GameController.spawnUnit.position.p);
		}

		if (moveInput.h()) {
			// attached means the last manual move stayed within the threshold. The stored target
			// is then sent once with code 18, and the flag is cleared so it is not sent again.
			if (attached) {
				attached = false;
				anchor.r(target.x, target.y);
				target.value = GameController.selectedIndex;
				GameController.sessionConnection.send(18, target);
			}
			return;
		}
		moveInput.o(45);
		GameController.hasPendingSync = false;

		// Follow mode sends code 20 and never applies force to the body. If the target unit is
		// gone, control falls through to manual movement.
		if (unit.order.hasTarget()) {
			//If unit is in follow mode, just move in the direction of their target unit
			GameObject targetUnit = GameController.world.entities.getById(unit.order.targetId);
			if (targetUnit != null) {
				GameController.hasPendingSync = true;

				velocity.s(moveInput).n().q(2);
				target.x = targetUnit.position.o + velocity.o;
				target.y = targetUnit.position.p + velocity.p;

				//Update the server only if distance traveled is over a threshold
				float dist = anchor.f(target.x, target.y);
				// Sends only once the new target is more than 0.5 from the last sent one. The
				// anchor is then reset, so the next send needs another 0.5.
				if (dist > 0.5f) {
					anchor.r(target.x, target.y);
					target.value = GameController.selectedIndex;
					GameController.sessionConnection.send(20, target);
				}
				return;
			}
		}

		//Manually move the unit
		float speed = unit.motion.speed;
		// The unit speed is scaled by BASE_SPEED. A speed of 100 gives 100 × 0.0024 = 0.24.
		velocity.s(moveInput).n().q(speed * BASE_SPEED);
		Body body = unit.fixture.getBody();
		body.a(velocity.o, velocity.p, unit.position.o, unit.position.p, true);

		//update the server only if the distance from the last sent target is over a threshold
		target.x = unit.position.o + velocity.o * 2;
		target.y = unit.position.p + velocity.p * 2;
		float dist = anchor.f(target.x, target.y);
		if (dist > 0.5f) {
			anchor.r(target.x, target.y);
			target.value = GameController.selectedIndex;
			GameController.sessionConnection.send(18, target);
			attached = false;
			// After a send, gameHud is dropped, and selectedUnit is dropped too when it is this
			// unit.
			GameController.gameHud = null;
			if (GameController.selectedUnit == unit)
				GameController.selectedUnit = null;
		}
		else {
			// Nothing was sent this frame, so the stored target stays pending until the branch
			// above sends it.
			attached = true;
		}
	}
}
