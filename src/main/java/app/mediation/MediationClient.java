/*
 * Runs a background loop that, once per second, handles mediation records received through a
 * NetPeer transport and then sends a MediationPing describing this client. Records of type -3
 * replace the local peer. Records of type -4 add or replace an entry in the peer table. Records of
 * type -5 trigger a direct handshake packet to that peer through the connector's socket. The peer
 * table is shared with callers through getRecentPeers and is guarded by synchronizing on the map
 * itself, while start and stop toggle the volatile flag the loop checks.
 */
package app.mediation;

import logging.Logger;
import app.net.ChannelReceiver;
import app.net.NetPeer;
import app.net.Packet;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MediationClient implements Runnable, NetPeer.PacketFilter {
		
	private final String host;
	private final int port;
	/**
	 * Reused both to decode incoming peer records and to encode the outgoing ping; only tick, on
	 * the worker thread, uses it.
	 */
	private final ByteBuffer scratchBuffer = ByteBuffer.allocate(512);
	/**
	 * Keyed by peerId, so a newer record for the same id replaces the older one.
	 */
	private final Map<Integer, MediationPeer> peersById = new HashMap();
	private final DatagramPacket receivePacket = new DatagramPacket(new byte[0], 0);
	private final Packet sendPacket = new Packet();
	private final ByteBuffer sendBuffer = ByteBuffer.allocate(1500);
	/**
	 * getRecentPeers returns this same list object each time, clearing and refilling it on every
	 * call.
	 */
	private final List<MediationPeer> recentPeers = new ArrayList();
	private NetPeer transport;
	private MediationPeer localPeer;
	private MediationPeer targetPeer;
	/**
	 * Volatile because start and stop set it on the caller's thread while run and tick read it on
	 * the worker thread.
	 */
	private volatile boolean running;
	private boolean restartRequested;
	private boolean hosting;
	private byte[] payload;
	private final ChannelReceiver connector;
	
	public MediationClient(String host, int port, ChannelReceiver connector) {
		this.host = host;
		this.port = port;
		this.connector = connector;
		// Fixed header fields of the handshake are set once here; sendHandshake later changes only
		// address, port and messageId.
		sendPacket.mode = 0;
		sendPacket.dataType = -6;
		sendPacket.data = receivePacket.getData();
		sendPacket.dataLength = receivePacket.getLength();
	}
	
	/** @return true if two IPv4 addresses share their first three octets */
	public static boolean sameSubnet(String a, String b) {
		String[] aSplit = a.split("\\.");
		String[] bSplit = b.split("\\.");
		if (aSplit.length < 3 || bSplit.length < 3) return false;
		for (int i = 0; i < 3; i++) {
			if (!aSplit[i].equals(bSplit[i])) return false;
		}
		return true;
	}
	
	private InetAddress localAddress;
	// the local interface address is taken from an outgoing connection to a public host
	private String getLocalHostAddress() {
		if (localAddress == null) {
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress("google.com", 80));
				// The socket's local address is the interface the system routed the outgoing
				// connection through.
				localAddress = socket.getLocalAddress();
				socket.close();
			} catch (IOException e) {
				Logger.log.error("[MediationClient] getLocalAddress", e);
			}
		}
		return localAddress == null ? "0.0.0.0" : localAddress.getHostAddress();
	}
	
	private MediationPeer decodePeer(Packet packet) {
		MediationPeer clientPeer = new MediationPeer();
		try {
			scratchBuffer.clear();
			// Data longer than the 512-byte buffer throws BufferOverflowException, and a truncated
			// record throws BufferUnderflowException from readFrom; both give null, so tick skips
			// that packet.
			scratchBuffer.put(packet.data);
			scratchBuffer.flip();
			clientPeer.readFrom(scratchBuffer);
		} catch (BufferOverflowException | BufferUnderflowException e) {
			Logger.log.warn("[MediationClient] decodePeer malformed peer data");
			return null;
		}
		// Stamps the decode time in Logger.now units, which getRecentPeers uses to drop stale
		// peers.
		clientPeer.rtt = Logger.now;
		return clientPeer;
	}
	
	private void tick() {
		if (!running) return;
		
		for (Packet packet : transport.collectOutgoing()) {
			byte dataType = packet.dataType;
			if (dataType == -3) {
				MediationPeer decoded = decodePeer(packet);
				if (decoded != null) localPeer = decoded;
			} else if (dataType == -4) {
				MediationPeer clientPeer = decodePeer(packet);
				if (clientPeer != null) {
					synchronized (peersById) {
						peersById.put(clientPeer.peerId, clientPeer);
					}
				}
			} else if (dataType == -5) {
				MediationPeer clientPeer = decodePeer(packet);
				// sendHandshake does nothing but log until a -3 record has set localPeer.
				if (clientPeer != null) sendHandshake(clientPeer);
			}
		}
		
		MediationPing mediationPing = new MediationPing();
		mediationPing.hosting = hosting;
		mediationPing.internalPort = transport.getSocket().getLocalPort();
		mediationPing.internalAddress = getLocalHostAddress();
		// Sends 0 when no target peer is set.
		mediationPing.connectToPeerId = targetPeer == null ? 0 : targetPeer.peerId;
		mediationPing.payload = payload;
		scratchBuffer.clear();
		mediationPing.writeTo(scratchBuffer);
		// Sends only the bytes written so far, since the position after writeTo is the encoded
		// length.
		transport.deliver((byte) 0, 0, (byte) -1, scratchBuffer.array(), scratchBuffer.position());
	}		
	
	private void sendHandshake(MediationPeer clientPeer) {
		try {
			if (localPeer == null) {
				Logger.log.warn("[MediationClient] sendHandshake my peer is null");
				return;
			}
			// Peers that match on the network are reached on their internal address and port; all
			// others are reached on their exposed address and port.
			if (matchesNetwork(clientPeer)) {
				sendPacket.address = clientPeer.getInternalInetAddress();
				sendPacket.port = clientPeer.internalPort;
			} else {
				sendPacket.address = clientPeer.getExposedInetAddress();
				sendPacket.port = clientPeer.exposedPort;
			}
			sendPacket.messageId = localPeer.peerId;
			// An UnknownHostException from address lookup is an IOException, so it is logged below
			// like a send failure.
			sendPacket.send(connector.getSocket(), sendBuffer, receivePacket);
		} catch (IOException e) {
			Logger.log.error("[MediationClient] sendHandshake", e);
		}
	}

	@Override
	public boolean accept(Packet packet) {
		// Only negative data types reach this client, which covers the -3, -4 and -5 records tick
		// handles.
		return packet.dataType < 0;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public boolean matchesNetwork(MediationPeer that) {
		// False if either peer or any of the four addresses is missing. Otherwise the exposed
		// addresses must be equal and the internal addresses must share their first three octets.
		if (localPeer == null) return false;
		if (that == null) return false;
		if (localPeer.exposedAddress == null) return false;
		if (that.exposedAddress == null) return false;
		if (!localPeer.exposedAddress.equals(that.exposedAddress)) return false;
		if (localPeer.internalAddress == null) return false;
		if (that.internalAddress == null) return false;
		return sameSubnet(localPeer.internalAddress, that.internalAddress);
	}
	
	public List<MediationPeer> getRecentPeers() {
		float now = Logger.now;
		recentPeers.clear();
		synchronized (peersById) {
			for (MediationPeer peer : peersById.values()) {
				// Example: with now at 100, a peer stamped 97.5 is kept and one stamped 97 is
				// dropped.
				if (peer.rtt > now - 3) {
					recentPeers.add(peer);
				}
			}
		}
		return recentPeers;
	}
	
	public void setHosting(boolean hosting) {
		this.hosting = hosting;
	}
	
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	public void setTargetPeer(MediationPeer targetPeer) {
		this.targetPeer = targetPeer;
	}
	
	public void start() {
		// Set before the thread starts so the loop in run does not exit at once.
		running = true;
		new Thread(this, "MediationClient").start();
	}
	
	public void stop() {
		restartRequested = false;
		// The loop notices this only after its current one-second sleep, then run closes the
		// transport and clears the peer table.
		running = false;
	}
		
	@Override
	public void run() {
		try {
			restartRequested = false;
			Random random = new Random();
			// A new transport with a random id is created on every run, so a restart gets a fresh
			// one.
			transport = new NetPeer(random.nextInt(), connector);
			try {
				transport.setFilter(this);
				InetAddress address = InetAddress.getByName(host);
				transport.connect(0, address, port);
				while (running) {
					tick();
					Thread.sleep(1_000);
				}
			} finally {
				transport.close();
			}
			// Skipped when an IOException or interrupt escapes the loop, because the catch sits
			// outside this block.
			synchronized (peersById) {
				peersById.clear();
			}
		} catch (IOException | InterruptedException e) {
			Logger.log.error("[MediationClient] interrupted", e);
		}
		// start spawns a new thread, so the restart runs on a fresh worker while this one ends.
		if (restartRequested) {
			Logger.log.info("[MediationClient] restarting");
			start();
		}
	}	
	
}
