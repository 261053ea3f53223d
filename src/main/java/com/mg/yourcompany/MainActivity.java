/*
 * Entry activity that shows a full-screen layout. Once BaseActivity's delayed hook fires, it
 * starts the H5 app manager with an app key, a channel URL and the web login mode. The manager is
 * destroyed with the activity, and the back key opens the manager's exit dialog.
 */
package com.mg.yourcompany;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.alrano.android.mgsdk.MgSdkConfig;
import com.alrano.android.mgsdk.h5.H5AppManager;
import com.alrano.android.mgsdk.h5.MgSdkConfigH5;

public class MainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // requestWindowFeature has to run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);


    }


    @Override
    protected void onActivityCreated() {
        loadUwpApp();
    }


    @Override
    protected void onDestroy() {
        loadUwpAppEnd();
        super.onDestroy();
    }

    void loadUwpAppEnd(){
        H5AppManager.getInstance().destroy();
    }

    void loadUwpApp(){


        MgSdkConfigH5 config = new MgSdkConfigH5();
        config.AppKey = "YOUR_APP_KEY";
        config.loginMode = MgSdkConfig.LOGIN_MODE_H5_WEB;
        H5AppManager manager = H5AppManager.getInstance();
        String url = "https://api.channel.example/web/channel?id=YOUR_CHANNEL_ID&tag=MG";
        manager.startup(this,"YOUR_APP_KEY", url, config);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key so the activity is not finished directly; other keys keep the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            H5AppManager.getInstance().showExitGameDialog(this.getCurrentActivity());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
