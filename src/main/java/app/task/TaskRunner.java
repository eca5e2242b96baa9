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
	private ApplyTask applyTask;
	private WaveTask waveTask;
	private EquipTask equipTask;
	private DragTask dragTask;
	private EnterTask enterTask;
	private CraftTask craftTask;
	private EvadeTask evadeTask;
	private LinkTask linkTask;
	private TransferTask transferTask;
	private ExtractTask extractTask;
	private ConsumeTask consumeTask;
	private MountTask mountTask;
	private RotateTask rotateTask;
	private PickTask pickTask;
	private SwitchTask switchTask;

	private DropTask dropTask;
	private ModifyTask modifyTask;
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
	SET apply task
	@param event move event info
	*/
	public void assignApply(PairUpdate event)
	{
		// Created only on first request; later calls reuse it.
		if (applyTask == null) applyTask = new ApplyTask();
		runTask(applyTask, event);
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
	SET link task
	@param event action event info
	*/
	public void assignLink(ActEvent event)
	{
		if (linkTask == null) linkTask = new LinkTask();
		runTask(linkTask, event);
	}
	/**
	SET pick task
	@param event action event info
	*/
	public void assignPick(ActEvent event)
	{
		if (pickTask == null) pickTask = new PickTask();
		runTask(pickTask, event);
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
	SET enter task
	@param event action event info
	*/
	public void assignEnter(ActEvent event)
	{
		if (enterTask == null) enterTask = new EnterTask();
		runTask(enterTask, event);
	}
	/**
	SET consume task
	@param event action event info
	*/
	public void assignConsume(ActEvent event)
	{
		if (consumeTask == null) consumeTask = new ConsumeTask();
		runTask(consumeTask, event);
	}
	/**
	SET mount task
	@param event action event info
	*/
	public void assignMount(ActEvent event)
	{
		if (mountTask == null) mountTask = new MountTask();
		runTask(mountTask, event);
	}
	/**
	SET extract task
	@param event score event info
	*/
	public void assignExtract(ScoreUpdate event)
	{
		if (extractTask == null) extractTask = new ExtractTask();
		runTask(extractTask, event);
	}

	/**
	 * Null when no task is running.
	 */
	public Task<?> getCurrentTask()
	{
		return currentTask;
	}
	/**
	SET drag task
	@param event position event info
	*/
	public void assignDrag(PositionUpdate event)
	{
		if (dragTask == null) dragTask = new DragTask();
		runTask(dragTask, event);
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
	SET modify task
	@param event pair event info
	*/
	public void assignModify(PairUpdate event)
	{
		if (modifyTask == null) modifyTask = new ModifyTask();
		runTask(modifyTask, event);
	}

	/**
	SET craft task
	@param input player event info
	*/
	public void assignCraft(PlayerUpdate input)
	{
		if (craftTask == null) craftTask = new CraftTask();
		runTask(craftTask, input);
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
	SET evade task
	@param event action event info
	*/
	public void assignEvade(ActEvent event)
	{
		if (evadeTask == null) evadeTask = new EvadeTask();
		runTask(evadeTask, event);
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
}
