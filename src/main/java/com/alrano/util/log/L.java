package com.alrano.util.log;

import android.util.Log;

/**
 * Log helpers over android.util.Log.
 */
public class L {
	static final String DEBUG_TAG = "MgDebug";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	// toConsole: also print the message to System.out.
	public static void i(String tag, String msg, boolean toConsole) {
		i(tag, msg);
		if (toConsole) {
			System.out.println(tag + ": " + msg);
		}
	}

	// toConsole: also print the message to System.out.
	public static void w(String tag, String msg, boolean toConsole) {
		Log.w(tag, String.valueOf(msg));
		if (toConsole) {
			System.out.println(tag + ": " + msg);
		}
	}

	public static void WriteDebug(String msg) {
		Log.d(DEBUG_TAG, String.valueOf(msg));
	}
}
