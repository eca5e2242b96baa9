/*
 * Encodes the status sent to the mediation host each second. The layout is a hosting byte, a
 * 4-byte internal port, a 1-byte length with the internal address, a 4-byte target peer id, and a
 * 2-byte length with the payload.
 */
package app.mediation;

import java.nio.ByteBuffer;

public class MediationPing {
	
	public boolean hosting;
	public int internalPort;
	public String internalAddress;
	public int connectToPeerId;
	public byte[] payload;
	
	public void writeTo(ByteBuffer buffer) {
		buffer.put((byte) (hosting ? 1 : 0));
		buffer.putInt(internalPort);
		byte[] array = internalAddress.getBytes();
		buffer.put((byte) array.length);
		buffer.put(array);
		buffer.putInt(connectToPeerId);
		if (payload == null) {
			// A null payload is written as length 0, which MediationPeer reads back as null.
			buffer.putShort((short) 0);
		} else {
			buffer.putShort((short) payload.length);
			buffer.put(payload);
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("MediationPing{");
		sb.append("hosting=").append(hosting);
		sb.append(", internalPort=").append(internalPort);
		sb.append(", internalAddress=").append(internalAddress);
		sb.append(", connectToPeerId=").append(connectToPeerId);
		sb.append('}');
		return sb.toString();
	}
		
}
