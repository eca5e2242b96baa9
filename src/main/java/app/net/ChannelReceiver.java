/*
 * Runs one background thread that blocks on a DatagramSocket, parses each datagram into a Packet
 * and hands it to every registered PacketListener. The thread starts in the constructor, so a
 * listener added later misses datagrams already received. A parse failure is logged and the loop
 * goes on, while an I/O failure ends the loop, after which every listener gets onStop. stop clears
 * running and closes the socket, which unblocks receive.
 */
package app.net;

import logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelReceiver implements Runnable {
    private final List<PacketListener> listeners;
    private final DatagramSocket socket;
    /**
     * Set true only at the start of run, so isRunning reads false until the thread has begun; stop
     * sets it false again.
     */
    private boolean running;
    private long lastReceived;
    /**
     * Copy of the logger's level, taken when run starts and again on each resetLogLevel; isLogging
     * compares it with 0.
     */
    private int logLevel;

    public ChannelReceiver(DatagramSocket channel) {
        this.listeners = Collections.synchronizedList(new ArrayList<PacketListener>());
        this.socket = channel;
        (new Thread(this)).start();
    }

    public void addListener(PacketListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    protected void resetLogLevel() {
        logLevel = Logger.config.logLevel;
    }

    public DatagramSocket getSocket() {
        return socket;
    }

    public boolean isRunning() {
        return running;
    }

    protected boolean isLogging() {
        return logLevel > 0;
    }

    public void removeListener(PacketListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void stop() {
        running = false;
        socket.close();
    }

    public void run() {
        running = true;
        logLevel = Logger.config.logLevel;

        // Receive scratch space of 2048 bytes, separate from the 1500-byte NetConfig buffers and
        // used only by this thread.
        byte[] bb = new byte[2048];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(2048);
        DatagramPacket packet = new DatagramPacket(bb, bb.length);

        while (running) {
            try {
                socket.receive(packet);
                lastReceived = System.currentTimeMillis();

                // The datagram is copied into the ByteBuffer and flipped so Packet.read starts at
                // 0 and cannot read past the received length; a short datagram then fails with
                // BufferUnderflowException.
                buffer.clear();
                buffer.put(packet.getData(), packet.getOffset(), packet.getLength());
                buffer.flip();

                Packet msg = new Packet();
                msg.address = packet.getAddress();
                msg.port = packet.getPort();
                msg.receiveTime = System.currentTimeMillis();
                msg.read(buffer);

                // Delivery holds the list lock, so addListener and removeListener calls from other
                // threads wait until every listener has seen this packet.
                synchronized (listeners) {
                    for (PacketListener listener : listeners) {
                        listener.onPacket(msg);
                    }
                }
            } catch (java.nio.BufferUnderflowException | app.net.ProtocolException e) {
                Logger.log.error("[ChannelReceiver] invalid message", e);
            } catch (IOException e) {
                // After stop, the socket is closed and running is false, so the exception from the
                // unblocked receive is not reported; in both cases the loop ends.
                if (running && !socket.isClosed()) {
                    Logger.log.error("[ChannelReceiver] failed", e);
                    // Callbacks iterate a copy, so a listener can remove itself during the call.
                    for (PacketListener l : new ArrayList<>(listeners)) {
                        l.onError(e);
                    }
                }
                break;
            }
        }

        for (PacketListener l : new ArrayList<>(listeners)) {
            l.onStop();
        }
    }

    public interface PacketListener {
        void onPacket(Packet msg);

        void onError(IOException e);

        void onStop();
    }
}
