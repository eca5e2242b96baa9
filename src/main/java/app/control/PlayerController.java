package app.control;

import app.event.MoveEvent;
import app.game.GameController;
import app.game2.InputHandler;
import app.hud.GameHud;
import app.sound.Sounds;
import game.entity.GameObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Handles translating player input into game commands.
 */
public class PlayerController {

	private static final float BASE_SPEED = 0.0024f;

	private boolean attached;
	public final Vector2 velocity = new Vector2();

	private final MoveEvent target = new MoveEvent();
	private final Vector2 anchor = new Vector2();
	public final Vector2 moveInput = new Vector2();

	public void update() {

		if (GameController.world == null)
			return;

		GameHud hud = GameController.ui;
		if (hud == null || hud.getPanel() != GameHud.HudPanel.NONE)
			return;

		// Every condition must hold, or the frame sends nothing and leaves the flags unchanged.
		boolean has = GameController.selection.target == null;
		has = has && GameController.pendingUnit == null;
		has = has && GameObject.isValid(GameController.spawnUnit) && GameController.spawnUnit.isMoving();
		has = has && !GameController.inSession;
		if (!has)
			return;

		if (GameController.pendingUnit != null)
			return;

		GameObject unit = GameController.spawnUnit;
		if (unit == null || unit.fixture == null || !unit.isMoving() || unit.slotState.kind == 4)
			return;

		// Movement keys by key code
		moveInput.setZero();
		moveInput.y -= Gdx.input.isKeyPressed(51) ? 1 : 0;
		moveInput.y += Gdx.input.isKeyPressed(47) ? 1 : 0;
		moveInput.x -= Gdx.input.isKeyPressed(29) ? 1 : 0;
		moveInput.x += Gdx.input.isKeyPressed(32) ? 1 : 0;

		if (Gdx.input.isKeyJustPressed(46)) {
			GameController.achievementsTracker.selection.selectNext();
		}
		if (Gdx.input.isKeyJustPressed(33)) {
			Sounds.playClick();
			InputHandler cam = GameController.ui.camera;
			cam.onTouchRelease(GameController.spawnUnit.position.x, GameController.spawnUnit.position.y);
		}

		if (moveInput.isZero()) {
			// attached means the last manual move stayed within the threshold. The stored target
			// is then sent once with code 18, and the flag is cleared so it is not sent again.
			if (attached) {
				attached = false;
				anchor.set(target.x, target.y);
				target.id = GameController.selectedIndex;
				GameController.sessionConnection.send(18, target);
			}
			return;
		}
		moveInput.rotateDeg(45);
		GameController.hasPendingSync = false;

		// Follow mode sends code 20 and never applies force to the body. If the target unit is
		// gone, control falls through to manual movement.
		if (unit.slotState.slot >= 0) {
			//If unit is in follow mode, just move in the direction of their target unit
			GameObject targetUnit = GameController.world.entities.getById(unit.slotState.slot);
			if (targetUnit != null) {
				GameController.hasPendingSync = true;

				velocity.set(moveInput).nor().scl(2);
				target.x = targetUnit.position.x + velocity.x;
				target.y = targetUnit.position.y + velocity.y;

				//Update the server only if distance traveled is over a threshold
				float dist = anchor.dst(target.x, target.y);
				// Sends only once the new target is more than 0.5 from the last sent one. The
				// anchor is then reset, so the next send needs another 0.5.
				if (dist > 0.5f) {
					anchor.set(target.x, target.y);
					target.id = GameController.selectedIndex;
					GameController.sessionConnection.send(20, target);
				}
				return;
			}
		}

		//Manually move the unit
		float speed = unit.positionState.speed;
		// One push of speed × BASE_SPEED a frame holds the ball (mass 0.031, damping 5) near speed tiles/s.
		velocity.set(moveInput).nor().scl(speed * BASE_SPEED);
		Body body = unit.fixture.getBody();
		body.applyLinearImpulse(velocity.x, velocity.y, unit.position.x, unit.position.y, true);

		//update the server only if the distance from the last sent target is over a threshold
		target.x = unit.position.x + velocity.x * 2;
		target.y = unit.position.y + velocity.y * 2;
		float dist = anchor.dst(target.x, target.y);
		if (dist > 0.5f) {
			anchor.set(target.x, target.y);
			target.id = GameController.selectedIndex;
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
