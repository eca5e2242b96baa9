/*
 * Holds a player's tallies of points, kills, deaths and crafts, plus minutes alive and total
 * minutes. copyFrom stamps the change.
 */
package game.state;

public class ScoreState extends TimestampedState {
	public float points;						// 4
	public short kills;						// 2
	public short deaths;						// 2
	public short crafts;						// 2
	public float minutesAlive;				// 4
	public float minutesTotal;				// 4
	
	public void copyFrom(ScoreState state) {
		this.points = state.points;
		this.kills = state.kills;
		this.deaths = state.deaths;
		this.crafts = state.crafts;
		this.minutesAlive = state.minutesAlive;
		this.minutesTotal = state.minutesTotal;
	
		this.stamp();
	}
	
	/**
	 * Unlike the other states' reset, this one leaves lastModified at its old value, so a reset
	 * score still reads as modified at that time.
	 */
	public void reset() {
		this.points = 0;
		this.kills = 0;
		this.deaths = 0;
		this.crafts = 0;
		this.minutesAlive = 0;
		this.minutesTotal = 0;
	}
	
	@Override
	public String toString() {
		return "ScoreState{points=" + points + ", kills=" + kills + ", deaths=" + deaths + ", crafts=" + crafts + ", minutesAlive=" + minutesAlive + ", minutesTotal=" + minutesTotal + '}';
	}
}
