package app.task;

import app.event.ActEvent;
import app.event.ItemUpdate;
import app.event.PairUpdate;
import app.event.PlayerUpdate;
import app.event.PositionUpdate;
import app.event.ScoreUpdate;
import app.event.StatusUpdate;
import entity2.Entity;
import game.server.Game;

/** Helper class to allow the server to execute client request. */
public class TaskRunner
{
	/**
	 * One instance per task type, created on first use and reused, so fields survive between
	 * requests and each start must set what it relies on.
	 */
	private final Entity unit;
	private Task<?> currentTask;
	private ApplyTask moveTask;
	private WaveTask waveTask;
	private EquipTask equipTask;
	private DragTask cookTask;
	private EnterTask harvestTask;
	private CraftTask chatTask;
	private EvadeTask hitTask;
	private LinkTask pickupTask;
	private TransferTask transferTask;
	private ExtractTask buildTask;
	private ConsumeTask waitTask;
	private MountTask sleepTask;
	private RotateTask rotateTask;
	private PickTask useTask;
	private SwitchTask switchTask;

	private DropTask dropTask;
	private ModifyTask lootTask;
	private ViewTask viewTask;

	public TaskRunner(Entity unit)
	{
		this.unit = unit;
	}

	/** Run a new client request. */
	private <T> void runTask(Task<T> input, T event)
	{
		if (input.start(unit, event))
		{
			unit.startAction();
			currentTask = input;
		}
		else
			unit.broadcastAction((byte) 16, unit.id, false);
	}

	/**
	SET move task
	@param event move event info
	*/
	public void assignMove(PairUpdate event)
	{
		// Created only on first request; later calls reuse it.
		if (moveTask == null) moveTask = new ApplyTask();
		runTask(moveTask, event);
	}
	/**
	SET switch task
	@param event action event info
	*/
	public void assignSwitch(ActEvent event)
	{
		if (switchTask == null) switchTask = new SwitchTask();
		runTask(switchTask, event);
	}
	/**
	SET pickup task
	@param event action event info
	*/
	public void assignPickup(ActEvent event)
	{
		if (pickupTask == null) pickupTask = new LinkTask();
		runTask(pickupTask, event);
	}
	/**
	SET use task
	@param event action event info
	*/
	public void assignUse(ActEvent event)
	{
		if (useTask == null) useTask = new PickTask();
		runTask(useTask, event);
	}
	/**
	SET equipment task
	@param event status event info
	*/
	public void assignEquip(StatusUpdate event)
	{
		if (equipTask == null) equipTask = new EquipTask();
		runTask(equipTask, event);
	}
	/**
	SET harvest task
	@param event action event info
	*/
	public void assignHarvest(ActEvent event)
	{
		if (harvestTask == null) harvestTask = new EnterTask();
		runTask(harvestTask, event);
	}
	/**
	SET wait task
	@param event action event info
	*/
	public void assignWait(ActEvent event)
	{
		if (waitTask == null) waitTask = new ConsumeTask();
		runTask(waitTask, event);
	}
	/**
	SET sleep task
	@param event action event info
	*/
	public void assignSleep(ActEvent event)
	{
		if (sleepTask == null) sleepTask = new MountTask();
		runTask(sleepTask, event);
	}
	/**
	SET build task
	@param event score event info
	*/
	public void assignBuild(ScoreUpdate event)
	{
		if (buildTask == null) buildTask = new ExtractTask();
		runTask(buildTask, event);
	}

	/**
	 * Null when no task is running.
	 */
	public Task<?> getCurrentTask()
	{
		return currentTask;
	}
	/**
	SET cook task
	@param event position event info
	*/
	public void assignCook(PositionUpdate event)
	{
		if (cookTask == null) cookTask = new DragTask();
		runTask(cookTask, event);
	}
	/**
	SET drop task
	@param event position event info
	*/
	public void assignDrop(PositionUpdate event)
	{
		if (dropTask == null) dropTask = new DropTask();
		runTask(dropTask, event);
	}
	/**
	SET loot task
	@param event pair event info
	*/
	public void assignLoot(PairUpdate event)
	{
		if (lootTask == null) lootTask = new ModifyTask();
		runTask(lootTask, event);
	}

	/**
	SET chat task
	@param input player event info
	*/
	public void assignChat(PlayerUpdate input)
	{
		if (chatTask == null) chatTask = new CraftTask();
		runTask(chatTask, input);
	}
	public void assignRotate(ActEvent input)
	{
		if (rotateTask == null) rotateTask = new RotateTask();
		runTask(rotateTask, input);
	}
	/**
	SET task view
	@param event action event info
	*/
	public void assignView(ActEvent event)
	{
		if (viewTask == null) viewTask = new ViewTask();
		runTask(viewTask, event);
	}
	/**
	SET wave task
	@param event action event info
	*/
	public void assignWave(ActEvent event)
	{
		if (waveTask == null) waveTask = new WaveTask();
		runTask(waveTask, event);
	}
	/**
	SET transfer task
	@param event item event info
	*/
	public void assignTransfer(ItemUpdate event)
	{
		if (transferTask == null) transferTask = new TransferTask();
		runTask(transferTask, event);
	}
	/**
	SET attack task
	@param event action event info
	*/
	public void assignHit(ActEvent event)
	{
		if (hitTask == null) hitTask = new EvadeTask();
		runTask(hitTask, event);
	}
	/**
	 * Safe with no task running; stop runs before the task is dropped.
	 */
	public void cancelTask()
	{
		if (currentTask != null)
		{
			currentTask.stop(unit);
		}
		currentTask = null;
	}
	/** Advance the current task, dropping it when done or failing. */
	public void tickTask(float elapsed)
	{
		// A finished task is stopped and cleared. Any throwable is reported with the unit and
		// task, and the task is dropped without calling stop.
		if (currentTask == null) return;
		try
		{
			if (currentTask.tick(unit, elapsed))
			{
				currentTask.stop(unit);
				currentTask = null;
			}
		}
		catch (Throwable ex)
		{
			Game.analytics.report(new Exception(unit + " " + currentTask, ex));
			currentTask = null;
		}
	}

	/** Entity's name for {@link #cancelTask()}. */
	public void reset()
	{
		cancelTask();
	}

	/** The AI flees from the event's target (EvadeTask). */
	public void startFlee(ActEvent event)
	{
		assignHit(event);
	}

	/** The AI goes for the food it saw and eats it (ConsumeTask). */
	public void startChase(ActEvent event)
	{
		assignWait(event);
	}

	/** The AI acts on its target with its best matching item (ModifyTask). */
	public void startInteract(PairUpdate event)
	{
		assignLoot(event);
	}

	/** ExtractHandler's name for {@link #assignBuild(ScoreUpdate)} (ExtractTask). */
	public void assignExtract(ScoreUpdate event)
	{
		assignBuild(event);
	}

	/** ActHandler's pick (interaction 2): the ActEvent form is the pick task (PickTask). */
	public void assignBuild(ActEvent event)
	{
		assignUse(event);
	}
}
