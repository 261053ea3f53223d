/*
 * Eagerly created singleton that owns the shared model objects: device info, app info, user info,
 * temporary info and the stored OAuth file info. init builds the device info from an Activity and
 * replaces the temporary info, so it must run before getDeviceInfo is relied on. The OAuth info is
 * loaded lazily through the app controller on first access.
 */
package com.alrano.android.mgsdk.mvc.model;

import android.app.Activity;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.mgsdk.mvc.controller.LoginController;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;

public class MgModelManager {
    private static MgModelManager _instance = new MgModelManager();
    private DeviceInfo deviceInfo;
    private AppInfo appInfo = new AppInfo();
    private UserInfo userInfo = new UserInfo();
    private TempInfo tempInfo = new TempInfo();
    private LoginController loginController;
    OAuthFileInfo authFileInfo;

    public void init(Activity activity) {
        deviceInfo = new DeviceInfo();
        deviceInfo.init(activity);
        tempInfo = new TempInfo();
    }

    public static MgModelManager getInstance() {
        return  _instance;
    }


    public AppInfo getAppInfo() {
        return  appInfo;

    }
    public DeviceInfo getDeviceInfo() {
        return  deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfo ui)
    {
        userInfo = ui;
    }
    public  TempInfo getTempInfo(){
        return tempInfo;
    }

    /**
     * Loads once and caches the result; if the load returns null, the next call tries again.
     */
    public OAuthFileInfo getAuthFileInfo() {
        if (authFileInfo == null)
            authFileInfo = MgControllerManager.getInstance().getAppController().loadOAuthFileInfo();
        return authFileInfo;
    }
    public OAuthFileInfo setAuthFileInfo(OAuthFileInfo oAuthFileInfo) {
        this.authFileInfo = oAuthFileInfo;
        return oAuthFileInfo;
    }
}
