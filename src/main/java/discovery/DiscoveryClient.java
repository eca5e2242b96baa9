/*
 * Collects servers announcing themselves on the local network. start binds UDP port 8765 and runs
 * a receive thread that decodes each datagram into the SyncPacket of a ServerEntry keyed by the
 * sender's address, then stamps the entry's lastSeen. getServers, called from other threads, reads
 * the same map under its lock and keeps only recently seen entries. stop clears running, closes
 * the socket to unblock receive, and then joins the thread, in that order.
 */
package discovery;

import com.pridanix.core.dna.DnaNotFoundException;

import logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryClient implements Runnable {

    private DatagramSocket socket;
    private DatagramPacket packet;
    private volatile boolean running;
    private Thread thread;
    private final byte[] receiveBuffer = new byte[1000];
    private final Map<String, ServerEntry> servers = Collections.synchronizedMap(new HashMap<>());
    private final PacketCodec codec = new PacketCodec();

    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

   /**
    * One list is reused by every getServers call, so a previously returned list changes on the
    * next call.
    */
   private final List<ServerEntry> serverList= new ArrayList<>();

    public List<ServerEntry> getServers() {
        serverList.clear();

        long t= System.currentTimeMillis();
        synchronized (servers) {
            for (ServerEntry server : servers.values()) {
                // Entries silent for over 2000 ms are skipped: one seen 1500 ms ago is kept, one
                // seen 2500 ms ago is not.
                if (t - server.lastSeen > 2000) continue;
                if (server.state.header != null && 16 == server.state.header.version) serverList.add(server);
            }
        }

        return serverList;
    }

    public void start() {
        packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            socket = new DatagramSocket(8765);
            // The 8-second timeout makes receive return periodically so the loop can re-check
            // running.
            socket.setSoTimeout(8000);

            running = true;
            thread = new Thread(this);
            thread.start();
        } catch (IOException ex) {
            Logger.log.error("[DiscoveryClient] failed to start", ex);
            close();
        }
    }

    public void stop() {
        Logger.log.info("[DiscoveryClient] stopping...");
        running = false;
        close();
        // The socket's port is free only once the receive thread has left receive.
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException ex) {
            // carry on
        }
    }

    @Override
    public void run() {
        Logger.log.info("[DiscoveryClient] started");
        while (running) {
            boolean failed = false;
            try {
                // A local copy keeps the check and the receive on one socket, even if close sets
                // the field to null meanwhile.
                DatagramSocket s = socket;
                if (s == null || s.isClosed()) {
                    break;
                }
                s.receive(packet);
                if (packet.getLength() < 1) {
                    continue;
                }
                String address = packet.getAddress().getHostAddress();
                ServerEntry server = servers.get(address);
                // Only this thread adds entries, so the get-then-put pair cannot create
                // duplicates.
                if (server == null) {
                    server = new ServerEntry(address);
                    synchronized (servers) {
                        servers.put(address, server);
                    }
                }
                codec.buffer.clear();
                codec.buffer.put(receiveBuffer, 0, packet.getLength());
                codec.buffer.flip();
                codec.decode(server.state);
                // lastSeen is stamped only after a full decode, so a server whose packets keep
                // failing drops out of getServers within 2 seconds, though its state may be partly
                // overwritten.
                server.lastSeen = System.currentTimeMillis();
            } catch (SocketTimeoutException ste) {
                // carry on
            } catch (IOException | DnaNotFoundException | BufferUnderflowException ex) {
                failed = true;
                // Errors raised once running is false, such as the one closing the socket causes
                // in receive, are not logged.
                if (running) {
                    Logger.log.error("[DiscoveryClient] receive fail", ex);
                }
            }
            try {
                // Each failed receive is followed by a 500 ms pause.
                if (failed && running) Thread.sleep(500);
            } catch (InterruptedException ex) {
                // carry on
            }
        }
        close();
        Logger.log.info("[DiscoveryClient] stopped");
    }

    public static class ServerEntry {
        public final String address ;
        public long lastSeen;
        public final SyncPacket state = new SyncPacket();

        public ServerEntry(String address) {
            this.address = address;
        }
    }


}
