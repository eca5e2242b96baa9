package app.net;

import logging.Logger;

/**
 * The hosting server's periodic "still running" ping (GameServer sends one about every ten
 * seconds while enabled). Off unless a launcher enables it; the client only logs the ping.
 */
public class Heartbeat {
    public boolean enabled;
    public Client client = new Client() {
        @Override
        public void ping(String source) {
            Logger.log.debug("[Heartbeat] " + source);
        }
    };

    public interface Client {
        void ping(String source);
    }
}
