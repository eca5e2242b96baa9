/*
 * Announces this game on the local network over UDP. start encodes the given SyncPacket once to
 * size the datagram, collects broadcast addresses, opens a broadcast socket and starts a thread;
 * run then re-encodes the same SyncPacket and sends it to every address on port 8765, pausing 2
 * seconds between rounds. Because run encodes again each round, changes the caller makes to the
 * packet's fields show up in later broadcasts. stop closes the socket at once, while requestStop
 * only clears the flag and lets run finish its round and close it.
 */
package discovery;

import logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DiscoveryBroadcaster implements Runnable {

    private DatagramSocket socket;
    private DatagramPacket packet;
    private List<InetAddress> broadcastAddresses;
    private final PacketCodec codec = new PacketCodec();
    private volatile boolean running;

    // Sync packet with clients
    private SyncPacket data;

    private List<InetAddress> findBroadcastAddresses() throws IOException {
        List<InetAddress> addresses = new ArrayList<>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                // isReachable may block up to 100 ms per address, so the scan takes longer with
                // more interfaces.
                if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress() &&
                        inetAddress.isReachable(100)) {
                    addresses.add(toBroadcastAddress(inetAddress));
                }
            }
        }
        return addresses;
    }

    private InetAddress toBroadcastAddress(InetAddress address) throws UnknownHostException {
        byte[] addressBytes = address.getAddress();
        byte[] broadcastBytes = new byte[addressBytes.length];
        for (int i = 0; i < addressBytes.length; i++) {
            if (i == addressBytes.length - 1) {
                broadcastBytes[i] = (byte) 255;
            } else {
                broadcastBytes[i] = addressBytes[i];
            }
        }
        return InetAddress.getByAddress(broadcastBytes);
    }

    public void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void start(SyncPacket data) {
        this.data = data;
        try {
            codec.buffer.clear();
            codec.encode(data);
            // The packet length is the encoder's position after writing, that is, the count of
            // bytes just encoded.
            packet = new DatagramPacket(codec.buffer.array(), codec.buffer.position());

            this.broadcastAddresses = findBroadcastAddresses();
            socket = new DatagramSocket();

            socket.setBroadcast(true);
            running = true;
            new Thread(this).start();
        } catch (IOException ex) {
            Logger.log.error("[DiscoveryBroadcaster] failed to initialized " + data, ex);
            stop();
        }
    }

    public void requestStop() {
        running = false;
    }

    @Override
    public void run() {
        Logger.log.info("[DiscoveryBroadcaster] started");
        // The retry count is shared by the whole run and never reset after a successful send; once
        // it reaches zero each further failure ends the current round early, but the loop keeps
        // going while running is true.
        int retries = 10;
        while (running && socket != null) {
            for (InetAddress targetAddress : broadcastAddresses) {
                packet.setAddress(targetAddress);
                packet.setPort(8765);
                try {
                    codec.buffer.clear();
                    codec.encode(data);
                    packet.setData(codec.buffer.array(), 0, codec.buffer.position());
                    socket.send(packet);
                } catch (IOException ex) {
                    Logger.log.error("[DiscoveryBroadcaster] send fail " + retries, ex);
                    if (--retries <= 0) {
                        break;
                    }
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                // ignore
            }
        }
        stop();
        Logger.log.info("[DiscoveryBroadcaster] stopped");
    }
}
