/*
 * Counts elapsed seconds into the shared Logger.elapsedTime counter on a named daemon thread.
 * start creates that thread only when none exists. stop clears the running flag and interrupts the
 * sleep so the loop ends.
 */
package game.server;

import logging.Logger;

public class Clock implements Runnable {

    private boolean running;
    private Thread clockThread;

    @Override
    public void run() {
        Logger.logger.info("Clock started");
        running = true;
        loop: while(running) {
            try {
                Thread.sleep(1000);
                Logger.elapsedTime++;
            } catch (final InterruptedException ignore) {
                // An interrupt from stop wakes the sleep early, and leaving here ends the thread
                // without one more increment.
                break loop;
            }
        }
        Logger.logger.info("Clock stopped");
    }

    /** Starts counting on its own thread (Game.startGame); a running clock keeps going. */
    public synchronized void start() {
        if (clockThread == null) {
            clockThread = new Thread(this, "Clock");
            clockThread.setDaemon(true);
            clockThread.start();
        }
    }

    /** Stops counting (Game.stopGame). */
    public synchronized void stop() {
        running = false;
        if (clockThread != null) {
            clockThread.interrupt();
            // Clearing the reference lets a later start launch a fresh thread.
            clockThread = null;
        }
    }
}
