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
}
