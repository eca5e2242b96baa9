/*
 * Runs one world: its terrain, path grid, spatial index, entity pool, clock and waves. initialize
 * either restores the world state and entities through WorldStore and EntityStore or generates a
 * new world with Populator. After that, update(delta) drives each frame: pending save, clock
 * catch-up, entity ticks, weather, a once-per-second clock and wave step, a spawner roll every
 * three seconds, then queued tasks. joinPlayer matches a join request to a stored player entity by
 * token or creates one. The view classes and alias fields read entities, grid and lightMap at call
 * time, so they keep working after loadWorld replaces those objects.
 */
package app.world;

import app.assets.TerrainCache;
import app.core.NoiseGenerator;
import app.dna.DnaRegistry;
import app.event.ObjectiveEvent;
import logging.Logger;
import app.spatial.QuadTree;
import app.spawn.SpawnEntry;
import app.storage.Callback;
import app.storage.SavableList;
import app.wave.Casting;
import app.wave.WaveFactory;
import entity.EntityPool;
import entity2.Entity;
import entity2.EntityManager;
import entity2.Histogram;
import game.data.IndexList;
import game.data.Unit;
import math.GameMath;
import math.GameMath;
import game.players.PlayerSlot;
import game.server.Game;
import game.state.CharState;
import game.state.DnaState;
import game.state.LifeState;
import game.state.NameCount;
import game.state.PositionState;
import game.util.TargetGroups;
import game.util.TerrainFlags;
import game.util.StateFlags;
import game.world.TileMap;
import game.world.WorldConfig;
import game.world.WorldState;
import lombok.SneakyThrows;
import net.ixvevel.JoinRequest;
import net.ixvevel.Pong;
import pathfinding.PathFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The world handles all of the world logic processing.
 * All units on the map are contained within this class.
 */
public class World2 {
	/**
	 * True only during the static-evolution phase of generate.
	 */
	public boolean generating;
	public final String worldName;
	public final WorldConfig settings;
	public final TileMap data;
	public final int size;
	public final WorldState worldState;
	public PathFinder grid;
	public QuadTree lightMap;
	public EntityManager entities;
	/**
	 * Stays true from construction until initialize has loaded or generated the world.
	 */
	public boolean newWorld;
	/**
	 * Percentage for a loading display, written in steps by loadWorld and generate.
	 */
	public int progress;
	/**
	 * Save requests are counted here. update and flush save while this is above zero, and a
	 * successful save sets it to 0. A failure decrements it, so after requestSave the sequence is
	 * 3, 2, 1, 0, giving at most three tries. A failed save started from 0 leaves it negative and
	 * stops retries until the next request.
	 */
	private int saveCountdown;
	/** Creates the waves */
	private final WaveFactory waveFactory = new WaveFactory();
	/**
	 * update lifts worldState.totalTime to at least this value.
	 */
	public float minTime = 1.0f;
	
	/** State variables */
	private final NoiseGenerator random;
	/**
	 * The current wave. It is null between waves and is created and cleared by updateWave.
	 */
	public Casting wave;
	// waves
	private boolean waitingForWave;
	/**
	 * The last worldState.flags handled by updateWaveState. initialize seeds it so a loaded state
	 * does not fire its handlers again.
	 */
	private byte lastWaveState;
	
	// timers
	private float tickTimer;
	/**
	 * Accumulates delta and fires spawnFromSpawner every three seconds.
	 */
	private float scanTimer;
	
	// Contains the list of tasks to run in the main game update thread
	private final List<Runnable> pendingTasks;
	
	/**
	 * The alias fields environment, rules and map are final, so they must be assigned here. grid,
	 * lightMap and entities are built now and rebuilt by loadWorld. The noise generator is seeded
	 * from the world name's hash, so the same name gives the same weather curve.
	 */
	public World2(WorldConfig config) {
		pendingTasks = new ArrayList<>();
		worldName = config.name;
		settings = config;
		data = TerrainCache.getTerrain(worldName);
		size = data.size;
		worldState = new WorldState();
		worldState.mode = config.mode;
		environment = worldState;
		rules = worldState;
		map = data;
		grid = new PathFinder(data);
		lightMap = new QuadTree(size);
		entities = new EntityManager(this);
		random = new NoiseGenerator(new Random(config.name.hashCode()), 100);
		newWorld = true;
	}
	
	private void runPendingTasks() {
		// Each task is removed from the head before it runs, so tasks queued by a running task
		// still run within this call.
		while (!pendingTasks.isEmpty())
			pendingTasks.remove(0).run();
	}
	
	/**
	 * Returns the player whose authState name equals the token, or null, and null for an empty
	 * list. If nothing matches and the game state lacks flag 8, a lone player that is not
	 * authorized is handed back to the caller instead.
	 */
	private Entity findPlayerByToken(String token, List<Entity> players) {
		Entity authPlayer = null;
		if (players.isEmpty()) {
			// ignored, player not found
		} else {
			for (Entity p : players) {
				if (token.equals(p.authState.name)) {
					authPlayer = p;
					break;
				}
			}
			if (authPlayer == null && !Game.gameState.hasFlag8()) {
				// a single player that is not connected is reused
				if (players.size() == 1 && !players.get(0).authorized) {
					authPlayer = players.get(0);
				}
			}
		}
		return authPlayer;
	}
	
	/**
	 * Level 0 accepts only tier-0 units and level 1 only units of tier above 0; other levels skip
	 * the tier check. A null histogram skips the population limit. Otherwise the count is raised
	 * before spawning.
	 */
	private Entity trySpawn(Unit dna, float x, float y, int level, Histogram histogram) {
		if (level == 0 && dna.tier > 0)
			return null;
		else if (level == 1 && dna.tier == 0)
			return null;
		
		if (histogram != null && !histogram.isBelowLimit(size, dna))
			return null;
		
		if (histogram != null)
			histogram.incrementCount(dna.id);
		return spawnEntity(dna, x, y);
	}
	
	/**
	 * The wave factory receives the time of day first. Mode 7 builds waves from settings alone,
	 * while other modes also pass day count and state flags.
	 */
	private Casting createWave() {
		waveFactory.setTime(worldState.getTimeOfDay());
		if (settings.mode == 7) {
			return waveFactory.create(settings);
		}
		return waveFactory.create(worldState.dayCount, worldState.flags, settings);
	}
	
	private void updateWaveState() {
		// Only a change in flags since the last call triggers the handlers below.
		if (lastWaveState == worldState.flags)
			return;
		
		lastWaveState = worldState.flags;
		if (StateFlags.isFinal(lastWaveState)) {
			// Shuffling and taking the first entry picks a random final wave; get(0) needs
			// finalWaves to hold at least one entry.
			Collections.shuffle(settings.finalWaves);
			final SpawnEntry s = settings.finalWaves.get(0);
			spawnEntity(s.pickDna(), s.x, s.y);
		}
		
		if (StateFlags.isCompleted(worldState.flags)) {
			for (PlayerSlot slot : Game.entities.slots) {
				// On completion, action 32 is cleared on every slot's unit before event 22 is
				// broadcast to all.
				slot.unit.setAction((byte) 32, false);
			}
			Game.entities.broadcast(22, new ObjectiveEvent(-1, (byte) 32, (short) 0));
		}
	}
	
	/**
	 * Resets the current variables
	 */
	private void resetState() {
		// The first wave becomes due firstWaveDelay after the current clock.
		worldState.targetTime = worldState.totalTime + settings.firstWaveDelay;
		worldState.dayCount = settings.startLevel;
	}
	
	private boolean loadWorld() {
		// Returns true only when both the world file and the entity file exist and load without
		// throwing. Every false result leads initialize to generate a new world.
		progress = 0;
		final SavableList<WorldState> worldStore = WorldStore.open(worldName);
		final SavableList<Entity> entityStore = EntityStore.open(worldName);
		if (!worldStore.exists()) {
			return false;
		} else if (entityStore.exists()) {
			try {
				Logger.log.info("Loading world: " + worldName + "...");
				progress = 1;
				worldStore.load(new Callback<WorldState>() {
					@Override
					public void accept(WorldState item) {
						// The loaded state is copied into the existing worldState object because
						// that field and its aliases environment and rules are final.
						WorldState.copyInto(item, worldState);
					}
				});
				worldStore.clear();
				
				// Fresh grid, spatial index and pool are built before entities load, so tile
				// claims start from an empty grid.
				grid = new PathFinder(data);
				lightMap = new QuadTree(size);
				entities = new EntityManager(this);
				progress = 10;
				entityStore.load(new Callback<Entity>() {
					@Override
					public void accept(Entity entity) {
						// Only entities marked spawned are tracked. Those carrying an auth state
						// are also listed as players.
						if (entity.spawned) {
							entities.track(entity);
							if (entity.hasAuthState()) {
								players.add(entity);
							}
							// Position is checked before the tile claim, so a respawned entity
							// claims its new tile.
							validatePosition(entity);
							grid.claimTile(entity, entity.tileX(), entity.tileY());
						}
					}
				});
				entityStore.clear();
				progress = 50;
			} catch (Exception e) {
				Logger.log.error("[World] failed to load", e);
				return false;
			}
			
			// Runs only after every saved entity has been tracked.
			entities.processLinks();
			progress = 100;
			Logger.log.info("World " + worldName + " loaded: " + entities.count());
			return true;
		}
		return false;
	}
	
	private void spawnFromSpawner(Histogram histogram) {
		// Each call tries one random tile. It gives up on high-regen terrain, on terrain whose
		// kills include flag 16, and on tile units without a trigger list.
		final int x = GameMath.randomInt(0, size - 1);
		final int y = GameMath.randomInt(0, size - 1);
		final Unit tile = grid.nodes[y][x].terrain;
		if (tile.regen > 75)
			return;
		else if (TerrainFlags.intersects(tile.kills, 16)) {
			return;
		}
		
		final Unit fromDna = DnaRegistry.getById(data.tiles[y][x]);
		if (fromDna.trigger == null)
			return;
		
		final Unit dna = DnaRegistry.pickRandomFrom(fromDna.trigger.triggerIds);
		if (dna == null)
			return;
		
		if (histogram.isBelowLimit(size, dna)) {
			if (spawnEntity(dna, x, y) != null) {
				// The count rises only when a unit was actually returned.
				histogram.incrementCount(dna.id);
			}
		}
	}
	
	private void updateWave() {
		// An endLevel of 0 turns waves off entirely.
		if (settings.endLevel == 0) {
			return;
		}
		
		if (wave == null) {
			if (worldState.isEarlyMorning()) {
				wave = createWave();
			} else {
				// Outside early morning, a wave starts only after a countdown that was positive on
				// an earlier call has reached zero.
				int s = worldState.getTimeUntilTarget() > 0 ? 1 : 0;
				if (s != 0) {
					waitingForWave = true;
					return;
				} else if (!waitingForWave) {
					return;
				}
				wave = createWave();
			}
		}
		
		waitingForWave = false;
		if (wave.isRunning()) {
			wave.advance(worldState.getTimeOfDay());
		} else {
			// A finished wave is kept during early morning, so no second wave starts that same
			// morning.
			if (worldState.isEarlyMorning())
				return;
			
			wave = null;
			// Event 21 is sent when dayCount is at most 0 and event 30 otherwise; both are
			// followed by queued action 30.
			if (worldState.dayCount <= 0) {
				Game.entities.broadcast(22, new ObjectiveEvent(-1, (byte) 21, (short) 0));
			} else {
				Game.entities.broadcast(22, new ObjectiveEvent(-1, (byte) 30, (short) 0));
			}
			
			Game.entities.queueAction((byte) 30);
			if (settings.recurringWaves) {
				// schedule the next wave
				worldState.advanceDay();
				worldState.scheduleWave(settings);
				Logger.log.info("World: schedule Next Wave " + worldState.dayCount + " @ " + worldState.totalTime + " -> " + worldState.targetTime);
			}
		}
	}
	
	private void updateWeather(float delta) {
		// Wetness grows by 0.005 per second of delta and feeds both noise coordinates.
		worldState.wetness += delta * 0.005f;
		// Humidity is (noise + 0.1) × 200 clamped to 0–100. A noise value of 0.15 gives 50, and
		// anything at or below −0.1 gives 0.
		worldState.humidity = GameMath.clamp(((random.noise2(worldState.wetness, worldState.wetness) + 0.1f) * 2f) * 100f, 0.0f, 100.0f);
	}
	
	/** Registers the unit in the game world */
	public Entity spawnEntity(Unit dna, float x, float y) {
		// Only units without a wrapRange are flagged for updates. A random tick below 59 staggers
		// their timers. Tiled units start with stamina between half and all of their height.
		final Entity entity = entities.spawnAt(dna, x, y);
		entity.needsUpdate = dna.wrapRange == null;
		entity.ticks = GameMath.randomBelow(59);
		if (dna.tiled) {
			entity.life.stamina = GameMath.randomFloat(dna.height / 2.0f, dna.height);
		}
		
		entity.init();
		entity.applyDefaults();
		if (dna.buffIds.length > 0) {
			// Math.min keeps the random index at or below the last buff id.
			final int index = Math.min(GameMath.randomBelow(dna.buffIds.length), dna.buffIds.length - 1);
			final Unit buff = DnaRegistry.getById(dna.buffIds[index]);
			final Entity buffEntity = entities.spawnAt(buff, x, y);
			// A nonzero spawnCount links the buff into the slot of that number; otherwise it is
			// attached.
			if (buff.spawnCount != 0) {
				entity.link(buffEntity, (byte) buff.spawnCount);
			} else {
				entity.attach(buffEntity);
			}
			
			Logger.log.info("World create " + entity + " createWith " + buffEntity);
		}
		
		if (dna.trigger != null) {
			final int index = Math.min(GameMath.randomBelow(dna.trigger.triggerIds.length), dna.trigger.triggerIds.length - 1);
			final Unit buff = DnaRegistry.getById(dna.trigger.triggerIds[index]);
			// The trigger unit spawns at the new entity's position and joins it with the same
			// link-or-attach rule as the buff.
			final Entity trigger = entities.spawnAt(buff, entity.getPosX(), entity.getPosY());
			if (buff.spawnCount != 0) {
				entity.link(trigger, (byte) buff.spawnCount);
			} else {
				entity.attach(trigger);
			}
		}
		
		return entity;
	}
	
	public void save() {
		// The world state is written as a one-item list. Only entities with a def are written, and
		// each store is cleared after saving.
		final SavableList<WorldState> worldStore = WorldStore.open(worldName);
		final SavableList<Entity> entityStore = EntityStore.open(worldName);
		try {
			Logger.log.info("Saving world: " + worldName + "...");
			worldStore.add(worldState);
			worldStore.save();
			worldStore.clear();
			
			for (Entity e : entities.allEntities()) {
				if (e.def == null)
					continue;
				entityStore.add(e);
			}
			entityStore.save();
			entityStore.clear();
			saveCountdown = 0;
		} catch (Exception e) {
			Logger.log.error("[World] Failed to save", e);
			saveCountdown--;
		}
	}
	
	/**
	 * Spawns a unit picked from the triggers of the given tile unit
	 */
	protected Entity spawnTileEntity(int x, int y, Unit fromDna, int level, Histogram histogram) {
		// Picks one id at random from the tile unit's trigger list and passes it to trySpawn. An
		// out-of-range index is recorded to analytics and gives null.
		try {
			if (fromDna.trigger != null) {
				int triggerIndex = GameMath.randomInt(0, fromDna.trigger.triggerIds.length - 1);
				return trySpawn(DnaRegistry.getById(fromDna.trigger.triggerIds[triggerIndex]), x, y, level, histogram);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Game.analytics.record(e);
		}
		return null;
	}
	
	/**
	 * Finds a random position for a player to spawn in
	 */
	public void findSpawnPosition(Entity player, PositionState point) {
		// Three fallbacks in order: the nearest reachable entity of an allowed unit, then the
		// configured start position, then a random edge scan.
		IndexList indexList = player.def.indexList;
		if (indexList != null && indexList.indices.length > 0) {
			Set<Unit> unitFilter = new HashSet<>();
			for (short id : player.def.indexList.indices) {
				unitFilter.add(DnaRegistry.getById(id));
			}
			
			// nearest selectable entity in range whose unit is in the filter
			float dist = Float.MAX_VALUE;
			Entity target = null;
			for (Entity e : entities.allEntities()) {
				if (!Entity.isSelectable(e))
					continue;
				else if (!unitFilter.contains(e.def))
					continue;
				else if (!player.isInRange(e))
					continue;
				final float d = player.distanceTo(e);
				// The first candidate is always taken; later ones replace it only when strictly
				// closer, so ties keep the earlier one.
				if (target != null && !(d < dist))
					continue;
				
				dist = d;
				target = e;
			}
			
			if (target != null) {
				// The spawn point is offset by one tile on each axis from the target.
				point.x = target.getPosX() + 1;
				point.y = target.getPosY() + 1;
				return;
			}
		}
		
		if (settings.startPosition != null) {
			point.x = settings.startPosition.x;
			point.y = settings.startPosition.y;
			return;
		}
		
		// The scan line is size/2 shifted by a random amount within range; for size 64 that is 32
		// shifted by up to 16.
		final int range = size / 4;
		int x = size / 2 + GameMath.randomInt(-range, range);
		int y;
		final int mode = GameMath.randomInt(0, 3);
		if (mode == 0) {
			// top to bottom
			y = -1;
			for (int i = 0; i < size; i++) {
				// Modes 0 and 1 scan column x for the first tile whose kills intersect flag 6.
				// Modes 2 and 3 reuse the random value as a row and scan across it.
				if (TerrainFlags.intersects(getTile(x, i).kills, 6)) {
					y = i;
					break;
				}
			}
		} else if (mode == 1) {
			// bottom to top
			y = -1;
			for (int i = size - 1; i >= 0; i--) {
				if (TerrainFlags.intersects(getTile(x, i).kills, 6)) {
					y = i;
					break;
				}
			}
		} else if (mode == 2) {
			// left to right
			y = x;
			x = -1;
			for (int i = 0; i < size; i++) {
				if (TerrainFlags.intersects(getTile(i, y).kills, 6)) {
					x = i;
					break;
				}
			}
		} else if (mode == 3) {
			// right to left
			y = x;
			x = -1;
			for (int i = size - 1; i >= 0; i--) {
				if (TerrainFlags.intersects(getTile(i, y).kills, 6)) {
					x = i;
					break;
				}
			}
		} else {
			y = -1;
			x = -1;
		}
		
		// If no tile matched, point keeps its previous coordinates.
		if (x != -1 && y != -1) {
			point.x = x;
			point.y = y;
		}
	}
	
	/**
	 * Level-0 units are placed over three passes (progress 5 to 50). The grid then evolves for
	 * 1000 steps (50 to 69) while generating is true, and level-1 units are placed over two passes
	 * (70 to 90). After that come the configured spawns, the wave reset and a save. Both populate
	 * calls share one histogram, so limits count units from both phases.
	 */
	public void generate() {
		Logger.log.info("Generating new world of size: " + size);
		worldState.totalTime = settings.startTime.offset(GameMath.randomSeed());
		worldState.timeScale = 1.0f;
		progress = 5;
		generating = true;
		
		final Populator populator = new Populator(this);
		final Histogram histogram = new Histogram();
		populator.populate(0, 3, 5, 45, histogram);
		
		final int iter = 1000;
		Logger.log.info("Evolving the static world " + iter + " times...");
		entities.updateTick(1.0f);
		for (int i = 0; i < iter; i++) {
			entities.updateGrid();
			progress = 50 + (i * 20) / iter;
		}
		Logger.log.info("Static entities generated: " + entities.count());
		generating = false;
		
		populator.populate(1, 2, 70, 20, histogram);
		progress = 90;
		
		// spawn the entities defined by the world settings
		for (SpawnEntry e : settings.addWaves) {
			// An entry is skipped when the roll exceeds its chance, so a higher chance keeps it
			// more often.
			if (GameMath.randomBetween(0, 100) > e.chance) {
				continue;
			}
			
			final Unit dna = e.pickDna();
			// The level is derived from the tier, so trySpawn's tier check passes. A null
			// histogram bypasses population limits.
			final int level = dna.tier > 0 ? 1 : 0;
			final Entity entity = trySpawn(dna, e.x, e.y, level, null);
			if (entity == null) {
				continue;
			}
			if (e.health >= 0) {
				// Health and stamina are fractions of the unit's width and height; width 200 with
				// health 0.5 gives 100. Negative values keep the defaults.
				entity.life.health = (short) Math.round(dna.width * e.health);
			}
			if (e.stamina >= 0) {
				entity.life.stamina = (short) Math.round(dna.height * e.stamina);
			}
			if (e.rotation != 0) {
				entity.position.rotation = e.rotation;
			}
			
			if (e.deployed) {
				// Bit 0x40 in life flags marks the unit as deployed.
				entity.life.flags |= 0x40;
			}
			int i = 0;
			// createWithIds holds (count, id) pairs. [2, 7, 1, 9] spawns two of unit 7 and one of
			// unit 9, and an odd trailing element is ignored.
			while (i < e.createWithIds.length - 1) {
				int dnaCount = (int) e.createWithIds[i];
				final Unit subDna = DnaRegistry.getById(e.createWithIds[i + 1]);
				while (dnaCount > 0) {
					final Entity subEntity = entities.spawnAt(subDna, entity.getPosX(), entity.getPosY());
					if (subDna.spawnCount != 0) {
						entity.link(subEntity, (byte) subDna.spawnCount);
					} else {
						entity.attach(subEntity);
					}
					dnaCount--;
				}
				i += 2;
			}
			
			Logger.log.info("Map spawned: " + entity);
		}
		
		resetState();
		Logger.log.info("World generated: " + worldName + " with " + entities.count() + " entities");
		save();
		progress = 100;
	}
	
	/**
	 * A null token is rejected. The unit comes from the request, falls back to a random valid one,
	 * and fails if none exists. A token match, or a reused lone player, keeps its stored character
	 * state. Otherwise a new entity is spawned, placed and equipped. Both paths end with flag 4
	 * set, motion reset and a fresh auth state holding the token, so a later join with that token
	 * finds this entity.
	 */
	@SneakyThrows
	public Entity joinPlayer(JoinRequest request) throws IllegalAccessException {
		if (request.token == null)
			throw new IllegalAccessException("Invalid token (init player)");
		
		// player entities that carry an auth state
		final List<Entity> playerList = entities.findEntities(new EntityPool.EntityFilter<Entity>() {
			@Override
			public boolean accept(Entity entity) {
				Unit dna = entity.def;
				if (dna == null) {
					return false;
				} else if (entity.authState == null) {
					return false;
				} else if (!TargetGroups.matchesMask(dna.spawnTick, 1)) {
					return false;
				}
				return true;
			}
		});
		
		Entity entity = findPlayerByToken(request.token, playerList);
		Unit dna;
		
		dna = DnaRegistry.getByIdOrDefault(request.dna, DnaRegistry.pickRandom(1));
		if (dna == null || !TargetGroups.matchesMask(dna.spawnTick, 1)) {
			Logger.log.warn("[World] creating new player with invalid DNA " + dna);
			dna = DnaRegistry.pickRandom(1);
		}
		if (dna == null) {
			throw new IllegalAccessException("Invalid initial player DNA: " + request);
		}
		
		// If no player entity exists yet, spawn one
		final CharState options = new CharState();
		if (entity == null) {
			Logger.log.info("[World] creating new player " + request.name + " as " + dna);
			final DnaState dnaState = new DnaState();
			dnaState.dna = dna;
			entity = spawnEntity(dna, 0, 0);
			if (!playerList.isEmpty()) {
				final Pong world = Game.gameState;
				// A new player gets flag 1 only when other players exist and the game state has
				// neither flag 4 nor flag 8.
				if (!world.hasFlag4() && !world.hasFlag8()) {
					options.flags = 1;
				} else {
					options.flags = 0;
				}
			} else {
				options.flags = 0;
			}
			options.name = request.name.isEmpty() ? "Player" + entity.id : request.name;
			
			final PositionState position = new PositionState();
			
			// The new player is placed at the start position, else beside a random slot's unit,
			// else by findSpawnPosition.
			if (settings.startPosition != null) {
				position.x = settings.startPosition.x;
				position.y = settings.startPosition.y;
			} else {
				final PlayerSlot slot = Game.entities.randomSlot();
				if (slot != null && slot.unit != null) {
					position.x = slot.unit.getPosX();
					position.y = slot.unit.getPosY();
				} else {
					findSpawnPosition(entity, position);
				}
			}
			
			entity.setPosition(position);
			entity.init();
			
			// starting DNA is given after init.
			if (settings.startWith != null) {
				int i = 0;
				// startWith uses the same (count, id) pairs as createWithIds. Every item is
				// attached. An item with spawnCount −4 is also linked into slot −4 while that slot
				// is empty, so only the first one fills it.
				while (i < settings.startWith.length - 1) {
					int dnaCount = settings.startWith[i];
					final Unit subDna = DnaRegistry.getById(settings.startWith[i + 1]);
					while (dnaCount > 0) {
						final Entity subEntity = entities.spawnAt(subDna, position.x, position.y);
						entity.attach(subEntity);
						if (subDna.spawnCount == -4 && entity.container.countInSlot((byte) -4) == 0) {
							entity.link(subEntity, (byte) -4);
						}
						dnaCount--;
					}
					i += 2;
				}
			}
			
			Logger.log.info("New player created (" + options.name + " as " + dna + ") at " + entity.position);
		} else {
			if (entity.authorized) {
				Logger.log.warn("[WARNING] Player is already connected: " + request);
			}
			
			// A returning player whose unit differs from the chosen one is switched to it.
			if (entity.dnaState.dna != dna) {
				entity.changeDna(dna);
			}
			
			options.name = request.name.isEmpty() ? entity.charState.name : request.name;
			options.target = entity.charState.target;
			options.mode = entity.charState.mode;
			options.flags = entity.charState.flags;
			Logger.log.info("Loaded player (" + entity.charState.name + " as " + entity + ") at " + entity.position);
		}
		
		options.flags |= 4;
		
		entity.setCharState(options);
		entity.setAppearance(request.profile);
		
		entity.inventory.removeExpired(entity);
		
		PositionState position = entity.position;
		position.velX = 0;
		position.velY = 0;
		position.timestamp = 0;
		position.touch();
		
		// Set serialized properties
		final NameCount authState = new NameCount();
		entity.authState = authState;
		authState.name = request.token;
		authState.count = request.skus;
		
		entity.spawned = true;
		entity.authorized = true;
		entity.lastUpdate = 0L;
		// Position is checked before the player is listed. Players.add ignores an entity already
		// listed.
		validatePosition(entity);
		players.add(entity);
		
		return entity;
	}
	
	/**
	 * Out-of-bounds coordinates count as not solid. Inside the map, the tile unit's linked timers
	 * decide.
	 */
	public boolean isSolidAt(float x, float y) {
		final int tx = GameMath.toTile(x);
		final int ty = GameMath.toTile(y);
		if (grid.isOutOfBounds(tx, ty)) {
			return false;
		}
		return getTile(tx, ty).timers.isLinked();
	}
	
	public boolean canPlaceAt(Unit dna, float x, float y) {
		final int tx = GameMath.toTile(x);
		final int ty = GameMath.toTile(y);
		return grid.canPass(dna, tx, ty);
	}
	
	/**
	 * Generates a new world or loads one from the file system depending
	 * on the world settings and name.
	 */
	public void initialize() {
		// Try to load the world from disk. If unable to load
		// we should generate a new world.
		if (!loadWorld()) {
			// initialize must run before update: it loads or generates the world and seeds
			// lastWaveState from the resulting flags.
			generate();
		}
		worldState.minTime = settings.mode;
		lastWaveState = worldState.flags;
		newWorld = false;
	}
	
	public void requestSave() {
		// The next update or flush saves, with up to three attempts.
		saveCountdown = 3;
	}
	
	public void restart() {
		// The wave is created at once, whatever the time of day; updateWave then advances it.
		worldState.resetTarget();
		wave = createWave();
	}
	
	/**
	 * Obtains the unit that represents the tile in the map given.
	 */
	public Unit getTile(int x, int y) {
		// coordinates are clamped to the map
		if (x < 0) {
			// Coordinates are clamped rather than rejected, so (−3, size + 2) reads tile (0, size
			// − 1).
			x = 0;
		} else if (x >= size) {
			x = size - 1;
		}
		if (y < 0) {
			y = 0;
		} else if (y >= size) {
			y = size - 1;
		}
		return DnaRegistry.getById(data.tiles[y][x]);
	}
	
	/**
	 * Updates the world state.
	 *
	 * @param delta the elapsed time since the last update in seconds
	 */
	public void update(float delta) {
		// The order matters: pending save, clock catch-up, player flush, entity tick, full flush,
		// weather, then timed steps and queued tasks last.
		if (saveCountdown > 0) {
			save();
		}
		
		if (worldState.totalTime < minTime) {
			float elapsed = worldState.getTimeUntilTarget();
			// A clock below minTime jumps forward and the target moves by the same distance,
			// keeping the remaining wait. Total 0.2 with target 5.2 and minTime 1 becomes total 1
			// with target 6.
			worldState.totalTime = worldState.targetTime = minTime;
			worldState.targetTime += elapsed;
			
			// Setting the timer to 1 makes the per-second step fire on this frame for any positive
			// delta. The catch-up also halves every slot unit's stamina.
			tickTimer = 1.0f;
			for (PlayerSlot slot : Game.entities.slots) {
				LifeState life = slot.unit.life;
				life.stamina /= 2.0f;
				life.normalize();
			}
		}
		
		// update players
		Game.entities.flush();
		
		entities.updateTick(delta);
		
		Game.entities.flushAll();
		
		updateWeather(delta);
		
		tickTimer += delta;
		if (tickTimer > 1.0f) {
			tickTimer = 0.0F;
			// The clock advances before the wave logic reads it, and the updated state is then
			// broadcast as message 15.
			worldState.advance();
			updateWave();
			updateWaveState();
			
			// broadcast clock time
			Game.entities.broadcast(15, worldState);
		}
		
		scanTimer += delta;
		if (scanTimer > 3.0f) {
			scanTimer = 0.0f;
			spawnFromSpawner(entities.grid);
		}
		
		// and last run any tasks that are marked to be executed in the main thread.
		runPendingTasks();
	}
	
	/**
	 * Similar to the update method, but only runs the pending save
	 * and the pending tasks.
	 */
	public void flush() {
		// Lets callers run a pending save and queued tasks without advancing the world.
		if (saveCountdown > 0) {
			save();
		}
		
		runPendingTasks();
	}
	
	public void validatePosition(Entity entity) {
		// Only out-of-bounds tiles trigger a change: respawnable entities get a new spawn
		// position, others are removed.
		if (grid.isOutOfBounds(entity.tileX(), entity.tileY())) {
			if (entity.canRespawn()) {
				findSpawnPosition(entity, entity.position);
				Logger.log.warn("WARNING: Respawned player with invalid position state " + entity);
			} else {
				Logger.log.warn("WARNING: Removed entity with invalid position state " + entity);
				entity.remove();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// The names under which entities, tasks, behaviours and the host window reach the world.

	/** The clock and weather under the names entities and tasks read them by (the same object). */
	public final WorldState environment;
	/**
	 * Another alias of worldState.
	 */
	public final WorldState rules;
	/** The terrain under the name tasks read it by (the same object). */
	public final TileMap map;
	/** Every player entity this world knows (online or not), for the host window. */
	public final Players players = new Players();
	/** The entity pool (entities) under the names entities and tasks use; follows a reload. */
	public final EntityView entityIndex = new EntityView();
	/**
	 * Same view object as entityIndex.
	 */
	public final EntityView population = entityIndex;
	/** The tile grid (grid) under the names entities and tasks use; follows a reload. */
	public final GridView pathFinder = new GridView();
	/**
	 * These two names refer to the same view as pathFinder.
	 */
	public final GridView pathfinder = pathFinder;
	public final GridView navigator = pathFinder;
	/** The spatial index (lightMap) under the name entities use; follows a reload. */
	public final TrackerView tracker = new TrackerView();

	/**
	 * Every access synchronizes on list. add skips entities already present, so a repeated join or
	 * reload does not duplicate a player.
	 */
	public static class Players {
		public final List<Entity> list = new ArrayList<>();

		void add(Entity player) {
			synchronized (list) {
				if (!list.contains(player)) {
					list.add(player);
				}
			}
		}

		/** Entity.onRemove: the server no longer holds this player. */
		public void remove(Entity player) {
			synchronized (list) {
				list.remove(player);
			}
		}
	}

	/**
	 * Each call reads World2.entities at call time; isFull is the negation of canSpawnUnit.
	 */
	public class EntityView {
		public Entity getById(int id) {
			return entities.get(id);
		}

		public Entity removeById(int id) {
			return entities.remove(id);
		}

		public int size() {
			return entities.size();
		}

		public boolean canSpawnUnit(Unit dna) {
			return entities.canSpawn(dna);
		}

		public boolean isFull(Unit dna) {
			return !entities.canSpawn(dna);
		}

		public Entity findNearest(Entity entity, entity2.SearchQuery query) {
			return entities.findTarget(entity, query);
		}

		public Entity findNearest(Unit dna, float x, float y) {
			return entities.findTarget(dna, x, y);
		}

		public entity2.EntityList collectNearby(Entity center, float range, game.data.VisibilityRule visibility) {
			return entities.collectNearby(center, range, visibility);
		}
	}

	/**
	 * Each call reads World2.grid at call time, so it works on the grid rebuilt by loadWorld.
	 */
	public class GridView {
		public void claimTile(Entity entity, int x, int y) {
			grid.claimTile(entity, x, y);
		}

		public void releaseUnit(Entity entity) {
			grid.releaseUnit(entity);
		}

		public pathfinding.PathNode getNode(int x, int y) {
			return grid.getNode(x, y);
		}

		public Unit getTerrainAt(int x, int y) {
			return grid.getTerrainAt(x, y);
		}

		public boolean canPass(Unit unit, int x, int y) {
			return grid.canPass(unit, x, y);
		}

		public boolean isValid(int x, int y) {
			return !grid.isOutOfBounds(x, y);
		}

		/** Walks the entity straight from x,y to the passable tile tx,ty (wander). */
		public boolean moveUnit(Entity entity, int x, int y, int tx, int ty) {
			// Makes the same buildPath call as canReachDirect.
			return grid.buildPath(entity, x, y, tx, ty);
		}

		/** A straight path from x,y to tx,ty (units with a team fly over the terrain). */
		public boolean canReachDirect(Entity entity, int x, int y, int tx, int ty) {
			return grid.buildPath(entity, x, y, tx, ty);
		}

		/** A searched path from x,y towards tx,ty, at most maxDepth steps long. */
		public boolean canReachByPath(Entity entity, int x, int y, int tx, int ty, int maxDepth, boolean useTileCost) {
			return grid.findPath(entity, x, y, tx, ty, maxDepth, useTileCost);
		}

		/** The entity standing between actor and destination that the actor may act on, or null. */
		public Entity findBlocker(Entity actor, Entity destination, float bodySize) {
			// The search passes the actor's includeGroups; bodySize is not passed on.
			return entities.findClosestBetween(actor, destination, actor.def.includeGroups);
		}
	}

	public class TrackerView {
		/**
		 * Reads World2.lightMap at call time.
		 */
		public void updateVisibility(Entity entity, boolean visible) {
			lightMap.reinsert(entity, visible);
		}
	}

	/** Where a respawning entity comes back (Entity.activate). */
	public void registerPosition(Entity entity, PositionState point) {
		// Uses the same search as a new player's spawn, so a start position or edge scan may be
		// chosen.
		findSpawnPosition(entity, point);
	}

	public Entity spawn(Unit dna, float x, float y) {
		return spawnEntity(dna, x, y);
	}

	public boolean isSacredArea(float x, float y) {
		// These three checks all reduce to isSolidAt.
		return isSolidAt(x, y);
	}

	public boolean isBlocked(float x, float y) {
		return isSolidAt(x, y);
	}

	public boolean isProtected(float x, float y) {
		return isSolidAt(x, y);
	}

	public void startWave() {
		// Starts a wave at once through restart.
		restart();
	}
}
