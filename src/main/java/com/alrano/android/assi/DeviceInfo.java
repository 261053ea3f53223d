/*
 * Collects device, OS, package and display values into public string fields that init fills once
 * per instance. init reads the activity's own package info and manifest meta-data, Build
 * constants, display metrics and the SDK's model manager. The whole fill is guarded on
 * advertisingId still being null. The static helpers do the single lookups. The package-related
 * ones catch exceptions and fall back to an empty string, and all of them go through
 * getPackageInfo or the PackageManager.
 */
package com.alrano.android.assi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.mix.StringUtil;

public class DeviceInfo {

    public String UserId;//用户id
    public String DeviceId;//设备ID
    public String advertisingId;

    public String OSName;//平台名称
    public String OSVersion;//平台版本
    public String SDKVersion;//SDK版本
    public String Language;//	语言
    public String Region;//	地区
    public String AppVersion;//	应用版本
    public String AppUrl;

    public String AppPlatformVersion;//	应用平台
    public String DeviceName;//	部件名称
    public String DeviceFirmwareVersion;//		部件固件版本
    public String DeviceHardwareVersion;//		部件硬件版本
    public String DeviceManufacturer;//		部件制造商

    public String ScaleFactor;//系数
    public String pushuri;//url
    public String appuid;//uid
    public String TickCount;//时间戳
    public String ViewHeight;
    public String ViewWidth;

    public String aSHWID;//ashwid
    public String DeviceTag;
    public String appid;//包名
    public String cid;
    public String DeviceSign;
    public boolean IsDebug;

    public String sdkflag;

    public String packagename;

    public String packageversion;



    public void init(Activity activity) {
        // advertisingId doubles as the done marker: once it is non-null, later calls return
        // without refreshing any field.
        if(advertisingId == null) {
            // An empty package name selects the plain-serial branch of getAdvertisingId, so no
            // prefix is added.
            advertisingId = getAdvertisingId("");

            //[获取]sdk
            sdkflag = getSdkflag();

            packagename = getPackagename(activity);
            //[获取]渠道id
            cid = getCid(activity);
            //[获取]appid
            appid = getAppid(activity);
            // Reads appid, so it has to come after getAppid; with an empty appid the value starts
            // with "_".
            aSHWID = getASHWID(appid);

            packageversion = getPackageversion(activity);

            DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(activity);
            // In landscape the metrics are copied as they are; otherwise width and height are
            // swapped, so portrait metrics of 1080 by 1920 give ViewWidth "1920" and ViewHeight
            // "1080".
            if (AndroidUtil.isLandscape(activity)) {
                ViewWidth = String.valueOf(metrics.widthPixels);
                ViewHeight = String.valueOf(metrics.heightPixels);
            } else {
                ViewWidth = String.valueOf(metrics.heightPixels);
                ViewHeight = String.valueOf(metrics.widthPixels);
            }
            ScaleFactor = "1";
            DeviceId = getDeviceId();
            SDKVersion = "1.2";
            OSName = "android";
            OSVersion = Build.VERSION.RELEASE;
            AppVersion = packageversion;//版本号
            AppUrl = packagename;//包名
            AppPlatformVersion = StringUtil.getFirstName(OSVersion,".");//7, 8, 9, 10
            DeviceName = Build.MODEL;//型号
            DeviceFirmwareVersion = "";//空
            DeviceHardwareVersion = "";//空
            DeviceManufacturer = Build.MANUFACTURER;
            pushuri = "";//空
            appuid = packagename;//包名

            TickCount = String.valueOf(AndroidUtil.getSystemBootElapsedMillis());//时间戳，系统开机时间
            DeviceTag = "";//空
            DeviceSign = "";//空

            IsDebug = AndroidUtil.isDebugMode(activity);
            Region = AndroidUtil.getRegion();
            Language = getLanguage();
            UserId = MgModelManager.getInstance().getAuthFileInfo().User;
            sdkflag = getSdkflag();
        }
    }
    /**
     * Only the exact code "zh" is expanded to "zh-CN"; any other value, such as "en" or "zh-TW",
     * passes through unchanged.
     */
    private String getLanguage(){
        String language = AndroidUtil.getLanguage();
        //传本地语言
        //zh-CN
        if(language.equals("zh")){
            language = "zh-CN";
        }
        return language;
    }

    /**
     * With a non-empty name the result is the name, "_" and the serial, so "pkg" with serial "S1"
     * gives "pkg_S1"; a null or empty name gives the serial alone.
     */
    static String getAdvertisingId(String packagename) {
        if (packagename != null && !packagename.isEmpty()) {
            return packagename + "_" + AndroidUtil.getSerial();
        } else {
            return AndroidUtil.getSerial();
        }
    }

    /**
     * Any failure, including a null PackageInfo from getPackageInfo, ends in the catch and yields
     * an empty string.
     */
    static String getPackagename(Activity activity) {
        try {
            return getPackageInfo(activity).packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Reads the "channel" entry from the application's manifest meta-data. A missing key makes
     * Bundle.getString return null, while a missing meta-data bundle or a failed lookup gives an
     * empty string.
     */
    static String getCid(Activity activity) {

        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return "";
            return appInfo.metaData.getString("channel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Rewrites Build.FINGERPRINT by replacing "/" with "_" and ":" with ".", then Base64-encodes
     * it, so the same build always yields the same id.
     */
    static String getDeviceId() {
        String text = Build.FINGERPRINT.replace("/", "_").replace(":", ".");
        return EncryptUtil.encodeToBase64String(text);
    }

    /**
     * Uses the same fingerprint rewrite as getDeviceId, left unencoded and prefixed with the app
     * id, so appid "a.b" and fingerprint "x/y:z" give "a.b_x_y.z".
     */
    static String getASHWID(String appid) {
        return appid + "_" + Build.FINGERPRINT.replace("/", "_").replace(":", ".");
    }

    static String getAppid(Activity activity) {
        return getPackagename(activity);
    }

    /**
     * Joins versionName and versionCode with a dot, so "1.2" and 1 give "1.2.1"; any failure gives
     * an empty string.
     */
    static String getPackageversion(Activity activity) {
        try {
            PackageInfo packageInfo = getPackageInfo(activity);
            return packageInfo.versionName +
                    "." +
                    String.valueOf(packageInfo.versionCode);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    static String getSdkflag(){
        return "5";
    }

    static PackageInfo packageInfo=null;
    /**
     * Looks up the calling context's own package with no extra flags. A static value that is
     * already set is returned without asking PackageManager, and a NameNotFoundException yields
     * null.
     */
    static PackageInfo getPackageInfo(Context context){

        if(packageInfo!=null){
            return packageInfo;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

}
