package com.alrano.util.android;

import android.app.Application;

public class BaseApplication extends Application {

	/**
	 * Ends the app: finishes all of its tasks (see AndroidUtil.exitApp).
	 */
	public static void appExit() {
		AndroidUtil.exitApp();
	}
}
