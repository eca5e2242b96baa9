/*
 * Holds an entity's position, heading and motion. copyFrom copies everything, including the
 * timestamp counter, and stamps the current time. advanceFrom applies only a newer state: it keeps
 * the source's lastModified and bumps its own counter instead of copying the source's.
 */
package game.state;

public class PositionState extends TimestampedState {
	public float x;					// 4
	public float y;					// 4
	public float z;					// 4
	public float rotation;			// 4
	public float speed;				// 4
	public float velX;				// 4
	public float velY;				// 4
	public int timestamp = 0;			// 4
	public short terrainDna = -1;	// 2
	
	public void copyFrom(PositionState state) {
		this.x = state.x;
		this.y = state.y;
		this.z = state.z;
		this.rotation = state.rotation;
		this.speed = state.speed;
		this.terrainDna = state.terrainDna;
		this.drag = state.drag;
		this.timestamp = state.timestamp;	
		this.velX = state.velX;
		this.velY = state.velY;
		
		this.stamp();
	}
	
	public boolean isMoving() {
		return this.velX != 0 || this.velY != 0;
	}
	
	public void advanceFrom(PositionState state) {
		// Equal or older sources are ignored. For example, an own lastModified of 500 and a source
		// of 500 leave everything unchanged.
		if (this.lastModified >= state.lastModified) {
			return;
		}
		
		this.x = state.x;
		this.y = state.y;
		this.z = state.z;
		this.rotation = state.rotation;
		this.speed = state.speed;
		this.terrainDna = state.terrainDna;
		this.drag = state.drag;
		// The counter rises by one for each applied update instead of taking the source's value,
		// so it counts the updates accepted here.
		this.timestamp++;
		this.velX = state.velX;
		this.velY = state.velY;
		
		// Taking the source's time rather than stamping now keeps later calls ordered by the
		// source's clock.
		this.lastModified = state.lastModified;
	}
	
	public void reset() {
		this.x = 0;
		this.y = 0;
		this.z = 0;
		this.rotation = 0;
		this.speed = 0;
		this.drag = 0;
		this.terrainDna = -1;
		this.timestamp = 0;
		this.velX = 0;
		this.velY = 0;	
		this.lastModified = 0;
	}
	
	@Override
	public String toString() {
		return "PositionState{timestamp=" + timestamp + ", x=" + x + ", y=" + y + ", z=" + z + ", rotation=" + rotation + ", terrainDna=" + terrainDna + ", speed=" + speed + ", velX=" + velX + ", velY=" + velY + '}';
	}

	public void clear() {
		reset();
	}
	
	public void touch() {
		stamp();
	}

	/** Drag of the ground under the entity (its tile's unit); the server keeps it with the speed. */
	public float drag;

	/** Follows another position (a carried item keeps to its holder): x and y, stamped on change. */
	public void setTarget(PositionState target) {
		// Only x and y follow the target; z, rotation and motion keep their values. The stamp
		// happens only on an actual change, so a holder that stays still produces no new time.
		if (this.x != target.x || this.y != target.y) {
			this.x = target.x;
			this.y = target.y;
			this.stamp();
		}
	}
}
