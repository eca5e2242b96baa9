/*
 * Handles a client's action request for the player it names. After access and state checks, it
 * either acts on entities directly or hands the event to that player's TaskRunner, choosing by the
 * numeric action code. Codes -7, -5, -6, 16384 and 65536 are handled here, -1 cancels the current
 * task, the remaining listed codes assign tasks, and any unlisted code does nothing.
 */
package server.dispatch;

import errors.TaskErrors;
import app.event.ActEvent;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.records.Marker;
import app.task.TaskRunner;
import entity2.Entity;
import game.server.Game;

public class ActHandler implements Dispatcher<ActEvent> {

    @Override
    public ActEvent create() {
        return new ActEvent();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, ActEvent event) {
        Entity actor = null, target;
        if (!Game.checkAccess(client, event.id, "ActDispatcher")) {
            return;
        }
        actor = Game.getPlayer(event.id);
        if (actor == null) {
            return;
        }

        if (actor.charState.hasFlagOne()) {
            actor.sendEvent((byte) 38, false);
            return;
        }

        target = Game.getPlayer(event.targetId);
        int interaction = event.action;

        // Code -7 runs before the permission-mask and task-runner checks; with no target, the
        // actor acts on itself.
        if (interaction == -7) {
            if (target == null) {
                target = actor;
            }
            actor.actOn(target);
            return;
        }

        // check the interaction is allowed on the target
        if (target != null && target.def != null) {
            // Every bit of the code must be set in the target's score. For example, score 6 allows
            // 2 and 4 but refuses 8, since 6 & 8 is 0. The check is skipped when there is no
            // target or the target has no def.
            if ((target.def.score & interaction) != interaction) {
                TaskErrors.warn(getClass(), actor, " can't act on ", target);
                return;
            }
        }

        // The runner is looked up by the actor's id; when none exists, every code below is
        // dropped, including those that never use the runner.
        TaskRunner tasks = Game.getTaskRunner(event.id);
        if (tasks == null) {
            TaskErrors.warn(getClass(), actor, " tasks is null ", target);
            return;
        }

        if (interaction == -1) {
            tasks.cancelTask();

        } else if (interaction == 8) {
            tasks.assignView(event);

        } else if (interaction == 2) {
            tasks.assignPick(event);

        } else if (interaction == 4) {
            tasks.assignSwitch(event);

        } else if (interaction == 16) {
            tasks.assignRotate(event);

        } else if (interaction == 32) {
            tasks.assignConsume(event);

        } else if (interaction == 512 || interaction == 1024) {
            tasks.assignLink(event);

        } else if (interaction == 2048) {
            tasks.assignEnter(event);

        } else if (interaction == 4096) {
            tasks.assignMount(event);

        }  else if (interaction == -5) {
            actor.setActive(false);

        }  else if (interaction == -6) {
            actor.setActive(true);

        } else if (interaction == 8192) {
            tasks.assignWave(event);

        } else if (interaction == 16384) {
            if (target != null) {
                target.resetTarget();
            }

        } else if (interaction == 65536) {
            if (target != null) {
                // When canBeActedOnBy returns true, the actor only receives event 39 and the
                // target is left untouched.
                if (target.canBeActedOnBy(actor)) {
                    actor.sendEvent((byte) 39, false);

                } else {
                    target.clearEffects();
                    // A target without a def counts as alpha 0, so no marker is sent; otherwise
                    // the marker carries the negated alpha and a tag made unique by the current
                    // time.
                    float alpha = target.def != null ? target.def.alpha : 0;
                    if (alpha > 0) {
                        client.sendUnreliable(34, new Marker(-alpha, target.def.name + ":reset:" + System.currentTimeMillis()));
                    }
                }
            }
        }
    }
}
