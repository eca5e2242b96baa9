/*
 * Decodes one peer record from a buffer and resolves its addresses lazily. The layout is a hosting
 * byte (1 means true), a 4-byte id and a 4-byte exposed port. Next come a 1-byte length with the
 * exposed address bytes, a 4-byte internal port, and a 1-byte length with the internal address
 * bytes. It ends with an unsigned 2-byte length and the payload.
 */
package app.mediation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MediationPeer {
	
	public boolean hosting;
	public int peerId;
	public int exposedPort;
	public String exposedAddress;
	public int internalPort;
	public String internalAddress;
	public byte[] payload;
	
	/**
	 * Set by MediationClient to the decode time; it is not part of the wire data.
	 */
	public transient float rtt;
	public transient InetAddress exposedInetAddress;
	private transient InetAddress internalInetAddress;
	
	public void readFrom(ByteBuffer buffer) {
		hosting = buffer.get() == 1;
		peerId = buffer.getInt();
		exposedPort = buffer.getInt();
		// Masked so lengths read as 0 to 255 rather than negative.
		int addrSize = buffer.get() & 0xFF;
		byte[] array = readBytes(buffer, addrSize);
		exposedAddress = new String(array);
		internalPort = buffer.getInt();
		addrSize = buffer.get() & 0xFF;
		array = readBytes(buffer, addrSize);
		internalAddress = new String(array);
		// A zero length gives a null payload, not an empty array.
		int payloadSize = buffer.getShort() & 0xFFFF;
		if (payloadSize == 0) {
			payload = null;
		} else {
			payload = readBytes(buffer, payloadSize);
		}
	}
	
	private static byte[] readBytes(ByteBuffer buffer, int size) {
		// Checks the length before allocating, so a bad size fails with BufferUnderflowException
		// rather than a large allocation.
		if (size < 0 || size > buffer.remaining()) throw new BufferUnderflowException();
		byte[] array = new byte[size];
		buffer.get(array);
		return array;
	}
	
	public InetAddress getExposedInetAddress() throws UnknownHostException {
		// Resolved on first use and cached; a failed lookup throws UnknownHostException and caches
		// nothing.
		if (exposedInetAddress == null) exposedInetAddress = InetAddress.getByName(exposedAddress);
		return exposedInetAddress;
	}
	
	public InetAddress getInternalInetAddress() throws UnknownHostException {
		if (internalInetAddress == null) internalInetAddress = InetAddress.getByName(internalAddress);
		return internalInetAddress;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MediationPeer{");
		sb.append("hosting=").append(hosting);
		sb.append(", peerId=").append(peerId);
		sb.append(", internalPort=").append(internalPort);
		sb.append(", internalAddress=").append(internalAddress);
		sb.append(", exposedPort=").append(exposedPort);
		sb.append(", exposedAddress='").append(exposedAddress).append('\'');
		sb.append('}');
		return sb.toString();
	}
		
}
