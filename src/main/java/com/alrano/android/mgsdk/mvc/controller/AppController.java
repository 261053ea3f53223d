/*
 * Drives SDK initialization and keeps the saved sign-in file. initMgSdk stores the app key in the
 * shared AppInfo model and posts the shared DeviceInfo fields to the init endpoint. It hands the
 * XML reply to an initialize parser. initMgSdkAsync and reInitMgSdkAsync run that call on a Task.
 * reInitMgSdkAsync keeps a single pending re-init task, which onInitComplete clears; a completed
 * init then starts the market init request. The sign-in file in the data directory is read and
 * written as XML through OAuthFileInfo. updateCacheUserId saves it and notifies EventController.
 */
package com.alrano.android.mgsdk.mvc.controller;

import android.content.Context;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpArg;
import com.alrano.android.assi.http.HttpRequest;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.HttpXmlRequest;
import com.alrano.android.mgsdk.assi.InitAsyncResult;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.assi.XmlParser;
import com.alrano.android.mgsdk.mvc.model.AppInfo;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.OAuthFileInfo;
import com.alrano.android.mgsdk.mvc.model.TempInfo;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.log.L;
import com.alrano.util.mix.IoUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

import java.io.FileNotFoundException;

import org.w3c.dom.Element;

public class AppController
{
    Context context;

    /**
     * Returns whatever DefaultContextResolver reports as the current activity, not the context
     * field, so every caller below checks for null before touching storage.
     */
    public Context getContext() { return DefaultContextResolver.instance.getCurrentActivity();    }

    public boolean sdkIsIniting = false;

    /**
     * Locks on this controller, shared with reInitMgSdkAsync and saveOAuthFileInfo. A null or
     * empty key throws on the caller's thread before any Task starts, so the exception reaches the
     * caller instead of being held in the task.
     */
    public synchronized Task<InitAsyncResult> initMgSdkAsync(final String appkey)
    {
        if (StringUtil.isNullOrEmpty(appkey))
        {
            throw new RuntimeException("appkey is empty");
        }
        return Task.run(new Task.ITaskMethod<InitAsyncResult>()
        {
            @Override
            public InitAsyncResult execute()
            {
                return initMgSdk(appkey);
            }
        });
    }

    /**
     * Blocks the current thread for the whole request. A failure while building or sending is
     * turned into an InitAsyncResult with an AsyncError of type PrepareRequest, and the same
     * parser is told through processResponse(null, error). The caller therefore gets a result
     * object rather than an exception from the request.
     */
    public InitAsyncResult initMgSdk(String appkey)
    {
        HttpRequest.HttpResponseHandler<InitAsyncResult, Element> handler = new XmlParser.HttpResponseHandler_ParseInitialize();
        try {

            // The key is stored before the request so reInitMgSdkAsync can later read it back from
            // AppInfo.
            MgModelManager.getInstance().getAppInfo().setKey(appkey);

            DeviceInfo deviceInfo = MgModelManager.getInstance().getDeviceInfo();

            // Each DeviceInfo field goes out under the argument name written here, so renaming one
            // changes the request. Non-string values are converted with String.valueOf; an IsDebug
            // of true is sent as "true".
            HttpRequestData data = new HttpRequestData(UrlInvariant.InitUrl());
            data.getHttpArgs().add(new HttpArg("ViewWidth", deviceInfo.ViewWidth));
            data.getHttpArgs().add(new HttpArg("ViewHeight", deviceInfo.ViewHeight));
            data.getHttpArgs().add(new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
            data.getHttpArgs().add(new HttpArg("Key", appkey));
            data.getHttpArgs().add(new HttpArg("DeviceId", deviceInfo.DeviceId));
            data.getHttpArgs().add(new HttpArg("SDKVersion", deviceInfo.SDKVersion));
            data.getHttpArgs().add(new HttpArg("OSName", deviceInfo.OSName));
            data.getHttpArgs().add(new HttpArg("OSVersion", deviceInfo.OSVersion));
            data.getHttpArgs().add(new HttpArg("AppVersion", deviceInfo.AppVersion));
            data.getHttpArgs().add(new HttpArg("AppUrl", deviceInfo.AppUrl));
            data.getHttpArgs().add(new HttpArg("AppPlatformVersion", deviceInfo.AppPlatformVersion));
            data.getHttpArgs().add(new HttpArg("DeviceName", deviceInfo.DeviceName));
            data.getHttpArgs().add(new HttpArg("DeviceFirmwareVersion", deviceInfo.DeviceFirmwareVersion));
            data.getHttpArgs().add(new HttpArg("DeviceHardwareVersion", deviceInfo.DeviceHardwareVersion));
            data.getHttpArgs().add(new HttpArg("DeviceManufacturer", deviceInfo.DeviceManufacturer));
            data.getHttpArgs().add(new HttpArg("appuid", deviceInfo.appuid));
            data.getHttpArgs().add(new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));
            data.getHttpArgs().add(new HttpArg("DeviceTag", deviceInfo.DeviceTag));
            data.getHttpArgs().add(new HttpArg("DeviceSign", deviceInfo.DeviceSign));
            data.getHttpArgs().add(new HttpArg("IsDebug", String.valueOf(deviceInfo.IsDebug)));
            data.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
            data.getHttpArgs().add(new HttpArg("Language", deviceInfo.Language));
            data.getHttpArgs().add(new HttpArg("UserId", deviceInfo.UserId));
            data.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));

            HttpXmlRequest<InitAsyncResult> httpRequest = new HttpXmlRequest<>(data);
            // Synchronous call; the parser turns the reply's XML Element into the InitAsyncResult
            // that is returned.
            InitAsyncResult asyncResult = httpRequest.request(handler);
            return  asyncResult;

        } catch (Exception e) {
            System.out.println("发送初始化请求失败:msg="+ e.getMessage());
            e.printStackTrace();
            AsyncError asyncError = new AsyncError("发送初始化请求失败:msg="+ e.getMessage(), AsyncError.ErrorType.PrepareRequest ,e);
            handler.processResponse(null,asyncError) ;
            InitAsyncResult asyncResult = new InitAsyncResult(asyncError);
            return asyncResult;
        }
    }

    /**
     * Fire and forget: the Task is started but not returned, so callers cannot wait on or observe
     * the market init.
     */
    public void initMgSdkMarketAsync(final String appkey)
    {
        // The task type is IAsyncResult because the failure path returns a plain AsyncResult, not
        // an InitAsyncResult.
        Task.ITaskMethod<IAsyncResult> doInitMark = new Task.ITaskMethod<IAsyncResult>() {
            @Override
            public IAsyncResult execute() {
                HttpRequest.HttpResponseHandler<InitAsyncResult, Element> handler = new XmlParser.HttpResponseHandler_ParseMarketInitialize();
                try {
                    DeviceInfo deviceInfo = MgModelManager.getInstance().getDeviceInfo();
                    HttpRequestData data = new HttpRequestData(UrlInvariant.InitMakertUrl());
                    data.getHttpArgs().add(new HttpArg("appkey", appkey));
                    data.getHttpArgs().add(new HttpArg("deviceid", deviceInfo.DeviceId));
                    data.getHttpArgs().add(new HttpArg("advertisingId", deviceInfo.advertisingId));
                    data.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));

                    data.getHttpArgs().add(new HttpArg("ashwid", deviceInfo.aSHWID));
                    data.getHttpArgs().add(new HttpArg("pushuri", deviceInfo.pushuri));
                    data.getHttpArgs().add(new HttpArg("packagename", deviceInfo.packagename));
                    data.getHttpArgs().add(new HttpArg("packageversion", deviceInfo.packageversion));

                    HttpXmlRequest<InitAsyncResult> httpRequest = new HttpXmlRequest<>(data);//市场更新.
                    Task<InitAsyncResult> httpResultAsync = httpRequest.RequestAsync(handler);
                    // Starts the request's own task and then blocks on getResult, so this outer
                    // task ends only after the market reply is parsed.
                    InitAsyncResult result = httpResultAsync.getResult();
                    return result;

                } catch (Exception e) {
                    System.out.println("发送市场初始化请求失败:msg="+ e.getMessage());
                    e.printStackTrace();
                    AsyncError asyncError = new AsyncError("发送市场初始化请求失败:msg="+ e.getMessage(), AsyncError.ErrorType.PrepareRequest ,e);
                    handler.processResponse(null,asyncError) ;
                    AsyncResult asyncResult = new AsyncResult(asyncError);
                    return asyncResult;
                }
            }
        };
        Task.run(doInitMark);
    }

    /**
     * The same fixed name is used by both load and save, so both must keep using this constant to
     * find the same file.
     */
    private static final String OAuthFileName = "05C684B7-E422-4BE3-B9FF-CE3474E5F9DC.oauth";
    /**
     * Returns null only when there is no current activity. A missing file yields a fresh
     * OAuthFileInfo with its defaults, so callers can tell "no context" (null) apart from "nothing
     * saved" (an empty object).
     */
    public OAuthFileInfo loadOAuthFileInfo()
    {
        Context context = getContext();
        if (context == null)
        {
            return null;
        }
        String content = null;
        try
        {
            // A missing file throws FileNotFoundException, which is swallowed, leaving content
            // null.
            content = IoUtil.loadFromDataDir(context, OAuthFileName);
        } catch (FileNotFoundException e) {
            // Ignore
        }

        OAuthFileInfo ret = new OAuthFileInfo();
        if (content != null)
        {
            ret.fromXML(content);
        }
        return ret;
    }

    /**
     * Synchronized on the controller so overlapping saves from updateCacheUserId tasks write one
     * at a time. A missing activity skips the write silently.
     */
    synchronized void saveOAuthFileInfo(OAuthFileInfo info)
    {
        if (getContext() == null)
        {
            return;
        }

        IoUtil.saveToDataDir(getContext(), OAuthFileName, info.toXML());
    }

    /**
     * Non-null while a re-init started by reInitMgSdkAsync is pending. It is set only there and
     * cleared only in onInitComplete; a plain initMgSdkAsync call does not set it.
     */
    Task<InitAsyncResult> currentReInitTask;
    /**
     * Blocks the calling thread until the re-init finishes. If one is already pending, it waits on
     * that same task instead of sending a second request.
     */
    public void reInitMgSdkAndWaitComplete()
    {
        Task<InitAsyncResult> task = reInitMgSdkAsync();
        task.getAwaiter().getResult();
    }

    /**
     * Repeated calls while a re-init is pending return the same task. The token is cleared first,
     * so code that reads it from AppInfo, such as allowRegisterAsync, gets whatever AppInfo holds
     * after a null set. If the stored key is empty, initMgSdkAsync throws before the assignment
     * and currentReInitTask stays null.
     */
    public synchronized  Task<InitAsyncResult> reInitMgSdkAsync()
    {
        if (currentReInitTask != null)
        {
            return currentReInitTask;
        }
        AppInfo appInfo = MgModelManager.getInstance().getAppInfo();
        appInfo.setToken(null);
        currentReInitTask = initMgSdkAsync(appInfo.getKey());
        return currentReInitTask;
    }


    /**
     * Runs on a background task and does nothing when there is no current activity. It folds any
     * temporary account into the shared auth file, records the user id, saves the file, and has
     * EventController pass the update on to the view layer. Any exception is printed and logged,
     * not rethrown.
     */
    public void updateCacheUserId(String userId)
    {
         Task.run(new Task.ITaskVoidMethod()
        {
            @Override
            public void execute()
            {
                try {
                    if (getContext() == null)
                    {
                        return;
                    }

                    OAuthFileInfo authFileInfo = MgModelManager.getInstance().getAuthFileInfo();
                    TempInfo tempInfo = MgModelManager.getInstance().getTempInfo();
                    // A temporary account is added only when its name is non-empty; TempPsd is
                    // passed through as held.
                    if (!StringUtil.isNullOrEmpty(tempInfo.TempAccount))
                    {
                        authFileInfo.addUserAccountPsd(tempInfo.TempAccount, tempInfo.TempPsd);
                    }

                    if (tempInfo.CachedUserId != userId)
                    {
                        // Keeps TempInfo's cached id and the file's User field in step.
                        tempInfo.CachedUserId = userId;
                        authFileInfo.User = userId;
                    }

                    // Saves on every run, even when neither the account nor the user id changed.
                    saveOAuthFileInfo(authFileInfo);

                    MgControllerManager.getInstance().getEventController().onOAuthFileInfoUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    L.i(getClass().toString()," =========================== Save user info into isoalted storage failed.");
                }
            }
        });

    }

    /**
     * Clears the pending re-init marker first, so the next reInitMgSdkAsync sends a fresh request.
     * Market init starts only on a completed init, but the platform processor is told either way
     * through the completion flag.
     */
    public void onInitComplete(final InitAsyncResult result)
    {
        // Initialized.
        currentReInitTask = null;
        L.i(getClass().toString()," 第一次初始化完成.:结果="+String.valueOf(result.getIsCompleted()));
        if (result.getIsCompleted() )
        {
            initMgSdkMarketAsync(MgModelManager.getInstance().getAppInfo().getKey());
        }


        MgAndroidSdkProcessor.getInstance().onInitComplete_UWP(result.getIsCompleted());
    }

    /**
     * Only logs the completion flag; nothing else reacts to the market result.
     */
    public void onInitMarketComplete(final InitAsyncResult result)
    {
         L.i(getClass().toString()," 市场初始化完成.:结果="+String.valueOf(result.getIsCompleted()));
    }
}
