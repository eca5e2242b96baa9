/*
 * Holds the wire mode flags and buffer size as constants, plus per-instance settings and traffic
 * counters; Stats.report logs the counters and then zeroes them.
 */
package app.net;

import logging.Logger;

public class NetConfig {
    /**
     * The modes are bit flags, and MODE_RAW means none is set. Packet.read accepts only the values
     * 0 to 4.
     */
    public static final byte MODE_RAW = 0;
    public static final byte MODE_CHANNEL_ORDERED = 1;
    public static final byte MODE_CHANNEL_ACKNOWLEDGED = 2;
    public static final byte MODE_CHANNEL_CONTROL = 4;

    /**
     * Size of the send and decode buffers in AbstractChannel and MessengerPeer.
     */
    public static final int BUFFER_SIZE = 1500;

    public float timeout = 30.0F;
    public boolean logging;
    public float lossRatio = 0.5f;
    public int queueLimit = 500;
    /** Above 0, the channel receiver logs its traffic (ChannelReceiver.isLogging). */
    public int logLevel;

    public final Stats stats = new Stats();

    public static class Stats {
        public long sentCount;
        public long sentBytes;
        public long expiredCount;
        public long expiredReceived;
        public long bufferedCount;
        public long receivedCount;
        public long receivedBytes;
        public long retryCount;
        public int invalidCount;

        public void report(String name) {
            // Nothing is logged when no packets were sent, buffered or received.
            if (sentCount + bufferedCount + receivedCount + receivedBytes == 0) {
                return;
            }

            float outUtility = 0, inUtility = 0;
            if (sentCount > 0) {
                // Example: 300 bytes over 2 sent and 1 buffered packets gives 300 * 100 / 3 =
                // 10000.
                outUtility = sentBytes * 100.0F / (sentCount + bufferedCount);
            }
            if (receivedCount > 0) {
                inUtility = receivedBytes * 100.0F / receivedCount;
            }

            Logger.log.info("[Net " + name + "]"
                    + " up=" + sentBytes + "/" + sentCount + " (" + outUtility + "%)"
                    + " retry=" + retryCount
                    + " exp=" + expiredCount
                    + " buf=" + bufferedCount
                    + " | down=" + receivedBytes + "/" + receivedCount + " (" + inUtility + "%) "
                    + " exp=" + expiredReceived
                    + " | inv=" + invalidCount);

            // Every counter is reset, including the retry, expiry and invalid counts, so each
            // report covers only the time since the previous one.
            sentCount = 0;
            expiredCount = 0;
            bufferedCount = 0;
            retryCount = 0;
            sentBytes = 0;
            receivedCount = 0;
            receivedBytes = 0;
            expiredReceived = 0;
            invalidCount = 0;
        }
    }
}
