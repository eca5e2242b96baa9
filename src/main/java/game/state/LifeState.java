/*
 * Holds an entity's vital values, with threshold checks: hot above 50, cold below -1, infected
 * above 0 and dead at zero or less health. copyFrom and normalize stamp the current time, and
 * reset zeroes every field including lastModified.
 */
package game.state;

public class LifeState extends TimestampedState {
	public float health;							// 4
	public float stamina;						// 4
	public float infection;
	public short container;					// 2
	public byte flags;							// 1
	public int counter;							// 4
	public float temperature;					// 4
	
	public void copyFrom(LifeState state) {
		this.health = state.health;
		this.stamina = state.stamina;
		this.infection = state.infection;
		this.container = state.container;
		this.flags = state.flags;
		this.counter = state.counter;
		this.temperature = state.temperature;
		
		this.stamp();
	}
	
	public boolean isHot() {
		return this.temperature > 50;
	}
	
	public boolean isCold() {
		// A temperature from -1 to 50 inclusive is neither hot nor cold; for example, 0 after
		// reset counts as neither.
		return this.temperature < -1;
	}
	
	public boolean isInfected() {
		return this.infection > 0;
	}
	
	public boolean isDead() {
		// Dead includes exactly 0, so a freshly reset state reports dead.
		return this.health <= 0;
	}
	
	public void reset() {
		this.health = 0;
		this.stamina = 0;
		this.container = 0;
		this.flags = 0;
		this.counter = 0;
		this.temperature = 0;
		this.infection = 0;
		this.lastModified = 0;
	}
	
	@Override
	public String toString() {
		return "LifeState{health=" + health + ", stamina=" + stamina
			+ ", container=" + container + ", flags=" + flags + ", counter="
			+ counter + ", temperature=" + temperature + ", infection="
			+ infection + "}";
	}

	/** Marks the values changed in place as changed, so they are sent. */
	public void normalize() {
		this.stamp();
	}
}
