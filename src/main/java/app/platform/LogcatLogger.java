/*
 * Sends every Logger call to Android logcat under the shared tag from logging.Logger. info and
 * print go to Log.i, debug goes to Log.d, and both error forms go to Log.e.
 */
package app.platform;

import android.util.Log;

import app.core.Logger;

public class LogcatLogger implements Logger
{
    private LogLevel level = LogLevel.VERBOSE;

    @Override
    public void info(String message)
    {
    	Log.i(logging.Logger.TAG, message);
    }

    @Override
    public void error(String message)
    {
    	Log.e(logging.Logger.TAG, message);
    }

    @Override
    public void debug(String message)
    {
    	Log.d(logging.Logger.TAG, message);
    }

    @Override
    public void error(String message, Throwable exception)
    {
    	Log.e(logging.Logger.TAG, message, exception);
    }

	@Override
	public void print(String message)
    {
		Log.i(logging.Logger.TAG, message);
	}
}
