package game.server;

import logging.Logger;

/**
 * Adds one to Logger.elapsedTime per second slept. An interrupt during sleep stops it at once.
 */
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
                break loop;
            }
        }
        clockThread = null;
        Logger.logger.info("Clock stopped");
    }
}
