/*
 * Interpolates a GameObject between position updates. applyState takes a newer PositionState and
 * records a segment from the current position to the state's point plus its velocity. Each advance
 * call then moves the object along that segment by speed*dt of its length and updates the body and
 * velocity. A gap of more than 4 units snaps the object instead of interpolating.
 */
package game.entity;

import com.badlogic.gdx.math.Vector2;

import game.server.Game;
import game.state.PositionState;

import logging.Logger;

public class PathMover {

    private float speed;
    private float angle;
    private final Vector2 startPos;
    private final Vector2 endPos;
    private float progress;
    private int lastTimestamp;

    public PathMover() {
        startPos = new Vector2();
        endPos = new Vector2();
    }

    public void advance(GameObject entity, float dt) {
        // A lastTimestamp of 0 means no state has been applied yet, so there is nothing to follow.
        if (lastTimestamp == 0) {
            return;
        }
        if (progress >= 1.0F) {
            entity.velocity.setZero();
            return;
        }

        // Progress is clamped at 1 so the object stops exactly on the end point.
        progress += dt * speed;
        if (progress > 1.0F) {
            progress = 1.0F;
        }

        entity.angle = angle;
        Vector2 pos = entity.position;
        float oldX = pos.x;
        float oldY = pos.y;

        pos.set(startPos).lerp(endPos, progress);
        entity.syncFixture();
        // Velocity becomes this frame's displacement, not a per-second rate.
        entity.velocity.set(pos.x - oldX, pos.y - oldY);
    }

    public void applyState(GameObject entity, PositionState state) {
        // Stale or repeated timestamps are ignored; the warning is logged only for the entity
        // whose id equals Game.pauseCount.
        if (state.timestamp <= lastTimestamp) {
            if (Game.pauseCount == entity.id) {
                Logger.log.warn(entity + " state.timestamp=" + state.timestamp + " <= timestamp=" + lastTimestamp);
            }
            return;
        }

        lastTimestamp = state.timestamp;

        // Object at (0,0), state at (5,0) with velX 2: the distance 5 exceeds 4, so it jumps to
        // (6,0) and is done. A state at (3,0) would instead start a lerp toward (5,0).
        if (entity.position.dst(state.x, state.y) > 4.0F) {
            entity.velocity.set(state.velX, state.velY);
            entity.setPosition(state.x + state.velX * 0.5F, state.y + state.velY * 0.5F);
            progress = 1.0F;
        } else {
            startPos.set(entity.position);
            endPos.set(state.x + state.velX, state.y + state.velY);
            progress = 0.0F;
        }

        angle = state.rotation;
        speed = state.speed;
    }

    public void finish() {
        // Marks the segment complete so the next advance zeroes velocity and leaves the position
        // alone.
        progress = 1.0F;
    }
}
