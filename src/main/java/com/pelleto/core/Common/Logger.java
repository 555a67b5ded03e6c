/*
 * Wraps android.util.Log so every call is dropped unless setLogEnabled(true) was called; overloads
 * without a tag use the shared tag from GameConfig.
 */
package com.pelleto.core.Common;

import android.util.Log;

public class Logger {

	/**
	 * Starts false regardless of GameConfig.LOGGER_ENABLED, so nothing is logged until
	 * setLogEnabled(true) runs.
	 */
	static boolean m_logEnabled = false;
	static final String TAG = GameConfig.LoggerTag;
	
	public static void setLogEnabled(boolean value)
	{
		m_logEnabled = value;
	}
	
	public static void d(String str) 
	{
		if (m_logEnabled) {
			Log.d(TAG, str);
		}
	}
	
	public static void d(String tag, String message) 
	{
		if (m_logEnabled) {
			Log.d(tag, message);
		}
	}
	
	public static void e(String tag, String message) 
	{
		if (m_logEnabled) {
			Log.e(tag, message);
		}
	}
	
	public static void w(String tag, String message) 
	{
		if (m_logEnabled) {
			Log.w(tag, message);
		}
	}
	
	public static void e(String str) 
	{
		if (m_logEnabled) {
			Log.e(TAG, str);
		}
	}
	
	public static void e(Exception ex)
	{
		if (m_logEnabled) {
			// Logs the message followed by the full stack trace; ex must not be null because
			// getMessage is called on it.
			Log.e(TAG, ex.getMessage() + " " + Log.getStackTraceString(ex));
		}
	}
	
	public static void e(String tag, Exception ex)
	{
		if (m_logEnabled) {
			Log.e(tag, ex.getMessage() + " " + Log.getStackTraceString(ex));
		}
	}
}
