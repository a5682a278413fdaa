/*
 * Static wrappers that pass a tag and message straight to android.util.Log at verbose, debug, info
 * or error level; the error form that takes a Throwable also logs its stack trace.
 */
package app.core;

import android.util.Log;

/**
 * Logging onto android.util.Log.
 */
public class AppLog
{
    public static void log(String tag, String message)
    {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void info(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void error(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error)
    {
        Log.e(tag, message, error);
    }
}
