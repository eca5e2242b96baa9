package game.server;

import logging.Logger;

public class ServerAnalytics {

    /**
     * Writes the error both through the app logger and to standard error.
     */
    public void reportError(final Throwable throwable) {
        Logger.logger.error( "[ServerAnalytics] ", throwable);
        throwable.printStackTrace();
    }

    /** The names the server pool, tasks and world report errors under. */
    public void report(final Throwable throwable) {
        reportError(throwable);
    }

    public void record(final Throwable throwable) {
        reportError(throwable);
    }
}
