package net.ixvevel;

public class Pong {
	/** Linked to the request using the same value */
	public short pingId;
	
	public String title;
	public String world;
	public int skus;
	public byte version = 16;
	
	public byte maxPlayers = 1;
	public byte currentPlayers;
	public float totalTime;
	public byte level;
	public byte flags;
	public byte mode;
	public int score;
	
	public String token;
	public String url;
	
	public boolean hasFlag16() {
		return (flags & 16) == 16;
	}
	public boolean hasFlag4() {
		return (flags & 4) == 4;
	}
	public boolean hasFlag8() {
		return (flags & 8) == 8;
	}
	
	@Override
	public String toString() {
		return "Pong{" +
			"pingId=" + pingId +
			", title='" + title + '\'' +
			", world='" + world + '\'' +
			", version=" + version +
			", skus=" + skus +
			", maxPlayers=" + maxPlayers +
			", currentPlayers=" + currentPlayers +
			", totalTime=" + totalTime +
			", level=" + level +
			", flags=" + flags +
			", mode=" + mode +
			", score=" + score +
			", token=" + token +
			", url=" + url +
			'}';
	}

	/** Players may act on each other (flag 16; the host sets it, no code path does by default). */
	public boolean allowsPvp() {
		return hasFlag16();
	}
}
