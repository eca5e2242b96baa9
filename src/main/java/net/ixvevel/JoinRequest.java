/*
 * Carries a player's join data, which World2.joinPlayer reads to find or create the player.
 * toString leaves out the appearance profile.
 */
package net.ixvevel;

import game.state.AppearanceState;

public class JoinRequest {
	public String token;
	public String name;
	public short dna;
	public int skus;
	public String code;
	public final AppearanceState profile = new AppearanceState();
	
	@Override
	public String toString() {
		return "JoinRequest{" +
			"token='" + token + '\'' +
			", name='" + name + '\'' +
			", dna=" + dna +
			", skus=" + skus +
			", code=" + code +
			'}';
	}
}
