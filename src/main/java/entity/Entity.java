/*
 * Abstract base for world entities. It bundles eight state objects, each carrying the entity's id,
 * along with spatial and path links. reset re-initialises every state for a new unit at a
 * position, between the onInit and onTick hooks. syncOwner is how a changed id reaches all the
 * states.
 */
package entity;

import app.model.IntHolder;
import app.spatial.QuadNode;
import game.data.Unit;
import game.state.AppearanceState;
import game.state.CharState;
import game.state.DnaState;
import game.state.LifeState;
import game.state.PickState;
import game.state.PositionState;
import game.state.ScoreState;
import game.state.SlotState;
import pathfinding.Path;
import pathfinding.PathNode;

public abstract class Entity extends IntHolder {
  public PathNode pathNode;
  public QuadNode node;
  public Path path;
  public boolean active = false;
  public final DnaState dnaState = new DnaState();
  public final PositionState positionState = new PositionState();
  public final LifeState lifeState = new LifeState();
  public final PickState pickState = new PickState();
  public final CharState charState = new CharState();
  public final SlotState slotState = new SlotState();
  public final AppearanceState appearanceState = new AppearanceState();
  public final ScoreState scoreState = new ScoreState();

  public Entity() {}

  public int getX() {
    return Math.round(positionState.x);
  }

  public int getY() {
    return Math.round(positionState.y);
  }

  /**
   * Below radius 2 the test rounds the larger of the two axis distances. At (0,0) with point
   * (1.4,0.9) and radius 1, the larger distance 1.4 rounds to 1, so the point is within. Larger
   * radii use squared Euclidean distance.
   */
  public boolean isWithin(float x, float y, float radius) {
    if (radius < 2) {
      final float diff = Math.max(Math.abs(x - positionState.x), Math.abs(y - positionState.y));
      return Math.round(diff) <= radius;
    }
    return isWithinSquared(x, y, radius * radius);
  }

  public boolean isWithinSquared(float x, float y, float radiusSquare) {
    final float dx = x - positionState.x;
    final float dy = y - positionState.y;
    return dx * dx + dy * dy <= radiusSquare;
  }

  public void reset(Unit def, float x, float y, float rotation, float health, float stamina) {
    onInit();
    active = true;
    dnaState.id = id;
    dnaState.dna = def;
    positionState.id = id;
    // Each state's reset runs before its fields are written, so the written values are the ones
    // that remain.
    positionState.reset();
    positionState.x = x;
    positionState.y = y;
    positionState.z = 0;
    positionState.velX = 0;
    positionState.velY = 0;
    positionState.rotation = rotation;
    positionState.speed = 0f;
    positionState.terrainDna = -1;
    lifeState.id = id;
    lifeState.reset();
    lifeState.health = health;
    lifeState.stamina = stamina;
    pickState.id = id;
    pickState.reset();
    slotState.id = id;
    slotState.reset();
    charState.id = id;
    charState.clear();
    appearanceState.id = id;
    appearanceState.reset();
    scoreState.id = id;
    scoreState.reset();

    // onTick fires only after every state holds its new values.
    onTick();
  }

  protected abstract void onTick();

  protected abstract void onRemove();

  protected abstract void onInit();

  public float getPosX() {
    return positionState.x;
  }

  public float getPosY() {
    return positionState.y;
  }

  /**
   * Clears every state without setting new values. Only dnaState gets its id before reset, and
   * syncOwner restores the ids on the rest.
   */
  protected void refreshAll() {
    dnaState.id = id;
    dnaState.reset();
    positionState.reset();
    lifeState.reset();
    pickState.reset();
    slotState.reset();
    charState.clear();
    appearanceState.reset();
    scoreState.reset();
    syncOwner();
  }

  public void syncOwner() {
    dnaState.id = id;
    positionState.id = id;
    lifeState.id = id;
    pickState.id = id;
    slotState.id = id;
    charState.id = id;
    appearanceState.id = id;
    scoreState.id = id;
  }

  /**
   * Sets the inherited id and pushes it into every state at once; the no-argument constructor
   * leaves that to a later syncOwner.
   */
  public Entity(int value) {
    this.id = value;
    syncOwner();
  }
}
