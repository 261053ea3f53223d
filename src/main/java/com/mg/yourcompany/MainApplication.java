/*
 * Application class that adds nothing beyond BaseApplication.
 */
package com.mg.yourcompany;

import com.alrano.util.android.BaseApplication;

public class MainApplication extends BaseApplication {

}
