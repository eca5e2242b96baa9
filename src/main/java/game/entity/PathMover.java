package game.entity;

import g1.j_2;

import game.server.Game;
import game.state.PositionState;

import logging.Logger;

/**
 * Interpolates an entity toward positions received in PositionState updates.
 */
public class PathMover {

    private float speed;
    private float angle;
    private final j_2 startPos;
    private final j_2 endPos;
    private float progress;
    private int lastTimestamp;

    public PathMover() {
        startPos = new j_2();
        endPos = new j_2();
    }

    public void advance(GameObject entity, float dt) {
        // Does nothing until the first state arrives. A state with timestamp 0 or less is never
        // applied.
        if (lastTimestamp == 0) {
            return;
        }
        if (progress >= 1.0F) {
            // Reaching the end zeroes velocity.
            entity.velocity.t();
            return;
        }

        // For example, speed 4 reaches the end in 0.25 s.
        progress += dt * speed;
        if (progress > 1.0F) {
            progress = 1.0F;
        }

        entity.angle = angle;
        j_2 pos = entity.position;
        float oldX = pos.o;
        float oldY = pos.p;

        pos.s(startPos).k(endPos, progress);
        entity.syncFixture();
        // Velocity is displacement per step, not per second.
        entity.velocity.r(pos.o - oldX, pos.p - oldY);
    }

    public void applyState(GameObject entity, PositionState state) {
        // Stale or repeated timestamps are dropped.
        if (state.timestamp <= lastTimestamp) {
            if (Game.pauseCount == entity.id) {
                Logger.log.warn(entity + " state.timestamp=" + state.timestamp + " <= timestamp=" + lastTimestamp);
            }
            return;
        }

        lastTimestamp = state.timestamp;

        // Large gaps skip interpolation and snap half a velocity step ahead.
        if (entity.position.f(state.x, state.y) > 4.0F) {
            entity.velocity.r(state.velX, state.velY);
            entity.setPosition(state.x + state.velX * 0.5F, state.y + state.velY * 0.5F);
            progress = 1.0F;
        } else {
            startPos.s(entity.position);
            // The target is the state position plus one full velocity step.
            endPos.r(state.x + state.velX, state.y + state.velY);
            progress = 0.0F;
        }

        angle = state.rotation;
        speed = state.speed;
    }

    public void finish() {
        progress = 1.0F;
    }
}
