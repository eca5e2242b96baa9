/*
 * Runs the world simulation on its own thread. Each pass turns the time since the last pass into
 * seconds, drains queued tasks and ticks the server. It then updates or flushes the world, saves
 * changed teams, copies world state into Game.gameState and sleeps Game.tickDelayMillis. stop only
 * clears the flag, so the thread finishes its current pass and then saves the world and teams and
 * stops the server.
 */
package game.server;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import logging.Logger;
import app.world.World2;

public class GameLoop implements Runnable {

    private volatile boolean running;
    private boolean paused;
    private final World2 world;
    private float accumulatedTime;
    /**
     * Tasks queued from other threads run on this loop thread at the start of each unpaused pass.
     */
    public Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    public GameLoop(final  World2 world) {
        this.world = world;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
        Logger.logger.info("Game paused=" + paused);
    }

    public Thread start() {
        running = true;
        final Thread thread = new Thread(this, "GameThread");
        thread.start();
        return thread;
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        float dt;
        long currentTime;
        int failCount = 0;
        Game.scheduler.loadTeams();
        world.initialize();
        long lastTickTime = System.nanoTime();

        while (running) {
            currentTime = System.nanoTime();
            // Nanoseconds to seconds: a 16 ms gap gives dt = 16000000 / 1e9 = 0.016.
            dt = currentTime - lastTickTime;
            dt /= 1000000000.0f;
            try {

                // While paused, lastTickTime still advances, so the paused span is never fed to
                // the next update as one large dt.
                if (paused) {
                    world.flush();
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException ignored) { }
                    lastTickTime = currentTime;
                    continue;
                }

                while (!pendingTasks.isEmpty()) {
                    pendingTasks.poll().run();
                }

                final GameServer server = Game.server;
                // A missing server ends the loop just like a stop request does.
                if (!running || server == null) {
                    break;
                }

                server.tick(dt);

                if(Game.entities.slots.length > 0) {
                    world.update(dt);
                    // accumulatedTime sums dt in seconds and is compared with renderLimit. With
                    // renderLimit 60, a save is requested after about a minute of updates. A
                    // renderLimit of 0 or less skips accumulation entirely.
                    if(Game.renderLimit > 0 && (accumulatedTime += dt) > Game.renderLimit) {
                        accumulatedTime = 0;
                        world.requestSave();
                    }
                } else {
                    world.flush();
                }

                Game.scheduler.saveIfChanged();

                Game.gameState.totalTime = world.worldState.totalTime;
                Game.gameState.currentPlayers = (byte) Game.entities.slots.length;
                Game.gameState.level = world.worldState.dayCount;
                Game.gameState.world = world.worldName;
                Game.gameState.mode = world.worldState.wind;
                failCount = 0;
            } catch (final Throwable t) {
                // Up to three failures in a row are reported and the loop goes on, and a clean
                // pass resets the count. The fourth failure rethrows, which ends the thread and
                // skips the save and stopServer below.
                failCount++;
                if (failCount > 3) {
                    throw t;
                }
                Game.analytics.reportError(t);
            }
            try {
                Thread.sleep(Game.tickDelayMillis);
            } catch (final InterruptedException ignored) { }
            lastTickTime = currentTime;
        }
        Logger.logger.debug( "Game (server) stopped");
        world.save();
        Game.scheduler.saveIfChanged();
        Game.stopServer();
    }
}
