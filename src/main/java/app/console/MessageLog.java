/*
 * Stores recent log lines for the console view and echoes each one to standard output. Level OFF
 * drops info and error messages, debug lines are kept only at VERBOSE, and print ignores the
 * level.
 */
package app.console;

import java.util.ArrayList;

import app.core.Logger;

/**
 * Keeps the last lines of log messages and prints each one to standard output
 */
public class MessageLog implements Logger {

	public final ArrayList<String> lines = new ArrayList<>();
	public boolean dirty;
	private LogLevel level = LogLevel.VERBOSE;

	@Override
	public void info(String message) {
		if (level == LogLevel.OFF) {
			return;
		}
		append("[I] " + message);
	}

	@Override
	public void error(String message) {
		if (level == LogLevel.OFF) {
			return;
		}
		append("[E] " + message);
	}

	@Override
	public void debug(String message) {
		if (level == LogLevel.VERBOSE) {
			append("[V] " + message);
		}
	}

	@Override
	public void error(String message, Throwable reason) {
		if (level == LogLevel.OFF) {
			return;
		}
		append("[E] " + message + " " + reason.getClass().getSimpleName() + ": " + reason.getMessage());
	}

	@Override
	public void print(String str) {
		append(str);
	}

	public void append(String line) {
		// Trimming happens before the add, so the list holds at most 21 lines: at 21 lines one is
		// dropped, then the new line makes 21 again.
		while (lines.size() > 20) {
			lines.remove(0);
		}
		lines.add(line);
		dirty = true;
		System.out.println(line);
	}

}
