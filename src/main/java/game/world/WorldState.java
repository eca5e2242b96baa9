package game.world;

import game.util.StateFlags;
import java.util.Locale;

public class WorldState {
	public float humidity;
	public float wetness;

	public float timeScale = 1;

	public String name = "";
	public float totalTime;
	public float targetTime;
	public byte dayCount;
	public byte flags;
	public byte weather;
	public byte wind;
	/** The game mode of the world (WorldConfig.mode); the server sets it, GameController.isGameMode reads it. */
	public byte mode;

	/**
	 * Copies every field into dest, allocating a new one when dest is null. The returned object is
	 * the one written to.
	 */
	public static WorldState copyInto(WorldState src, WorldState dest) {
		if (dest == null) {
			dest = new WorldState();
		}
		dest.timeScale = src.timeScale;
		dest.totalTime = src.totalTime;
		dest.humidity = src.humidity;
		dest.wetness = src.wetness;
		dest.targetTime = src.targetTime;
		dest.dayCount = src.dayCount;
		dest.flags = src.flags;
		dest.weather = src.weather;
		dest.wind = src.wind;
		dest.name = src.name;
		dest.mode = src.mode;
		return dest;
	}

	// times are in minutes; a day has 1440 of them
	public float timeAtOffset(int offset) {
		// Start of the next day plus offset. totalTime 1500 gives floor(2940/1440) = 2, so 2880 +
		// offset. At exactly 1440 it is also 2880.
		return (float) (Math.floor((totalTime + 1440f) / 1440f) * 1440 + offset);
	}

	public int dayIndex() {
		// Rounds up: totalTime 1 to 1440 is day 1, 0 is day 0, and 1441 is day 2.
		return (int) Math.ceil(totalTime / 1440f);
	}

	public int getHours() {
		return getTimeOfDay() / 60;
	}

	public int getDayCount() {
		return dayCount;
	}

	public int getMinutes() {
		return getTimeOfDay() % 60;
	}

	public int getTimeOfDay() {
		// Rounds up before wrapping, so 59.2 reads as 60 (1:00) and 1440 reads as 0. A negative
		// totalTime yields a negative result.
		return (int) Math.ceil(totalTime) % 1440;
	}

	public String formatTime() {
		return String.format(Locale.getDefault(), "%d:%02d", getHours(), getMinutes());
	}

	public float getTimeUntilTarget() {
		return targetTime - totalTime;
	}

	public float getTimeSinceTarget() {
		return totalTime - targetTime;
	}

	public void advance() {
		totalTime += timeScale;
	}

	public boolean isDark() {
		int timeOfDay = getTimeOfDay();
		// Dark from 19:01 (1141) through 4:59, except exactly midnight (0).
		return timeOfDay > 0 && timeOfDay < 300 || timeOfDay > 1140;
	}

	public boolean hasFlagFour() {
		return (flags & 4) == 4;
	}

	public boolean isPaused() {
		return false;
	}

	public boolean isWeatherActive() {
		return StateFlags.isCompleted(weather);
	}

	public boolean isEarlyMorning() {
		int timeOfDay = getTimeOfDay();
		return timeOfDay > 0 && timeOfDay < 300;
	}

	public boolean hasFlagOne() {
		return (flags & 1) == 1;
	}

	public void advanceDay() {
		dayCount++;
	}

	public void scheduleWave(WorldConfig config) {
		// A non-positive endLevel also means no wave is scheduled, and it keeps the division below
		// from dividing by zero.
		if (config.waveCountdown.max <= 0) {
			return;
		}
		if (config.endLevel <= 0) {
			return;
		}
		// This is the fraction of the way to endLevel, capped at 1. dayCount 5 with endLevel 10
		// passes 0.5 to lerpFloat.
		float dayFraction = (float) dayCount / config.endLevel;
		dayFraction = Math.min(dayFraction, 1f);
		float waveTime = config.waveCountdown.lerpFloat(dayFraction);
		if (waveTime <= 0f) {
			return;
		}
		// The target is measured from the current totalTime, not from the previous target.
		targetTime = totalTime + waveTime;
	}

	public void resetTarget() {
		targetTime = totalTime;
	}

	@Override
	public String toString() {
		return "[WorldState] name=" + name + " totalTime=" + totalTime + " timeScale=" + timeScale + " humidity=" + humidity + " getTimeOfDay=" + getTimeOfDay() + " getHours=" + getHours() + " getMinutes=" + getMinutes();
	}

	// The names the server's world and entities use for the members above.

	/** Set by World2.initialize to the world's mode when the world starts; nothing reads it back. */
	public float minTime;

	/** World2.rules: sleeping in a bed is allowed only in the dark (EnterTask). */
	public boolean isEnabled() {
		return isDark();
	}

	public boolean isNight() {
		return isDark();
	}

	/** The hour of day, which a unit's active hours (WrapRange) are given in. */
	public int currentTime() {
		return getHours();
	}

	/** The time to jump to once every player sleeps: the next day at the given minute. */
	public float forwardTime(int offset) {
		return timeAtOffset(offset);
	}
}
