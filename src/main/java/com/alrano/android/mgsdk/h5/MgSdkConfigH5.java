/*
 * H5 settings on top of MgSdkConfig: sizes of -1 fill the display, and by default the page loads
 * after SDK init and the login waits for the page's JavaScript request.
 */
package com.alrano.android.mgsdk.h5;

import com.alrano.android.mgsdk.MgSdkConfig;

/**
 * Config for the H5 sdk, extends MgSdkConfig
 *
 */
public class MgSdkConfigH5 extends MgSdkConfig {

    public static enum LOGIN_SHOW_TYPE{

        SHOW_ON_H5_JAVASCRIPT_CALLBACK,
        SHOW_ON_INIT_SUCCESS
    }

    public LOGIN_SHOW_TYPE loginShowType = LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK;
    public int WidthCssPx = -1;
    public int HeightCssPx = -1;
    public boolean keepScreenUnLock = true;
    public boolean isLoadH5AfterInit = true;
}
