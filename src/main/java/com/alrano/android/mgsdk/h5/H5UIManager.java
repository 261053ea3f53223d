/*
 * Keeps at most one exit-game dialog: repeated back presses re-show the cached dialog, and either
 * button clears the cache so the next request builds a new one. OK exits the app; cancel closes
 * the dialog.
 */
package com.alrano.android.mgsdk.h5;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.BaseApplication;

public class H5UIManager {

    /**
     * Null until the first showExitGameDialog, and again after either button or dispose.
     */
    AlertDialog gameExitdialog =null;

    public boolean showExitGameDialog(Context context){
        if(gameExitdialog!=null) {
            if(!gameExitdialog.isShowing()) {
                gameExitdialog.show();
            }
        } else {
            // Returns false, building no dialog, only when the SDK instance is null; every other
            // path returns true.
            if (MgAndroidSdkProcessor.getInstance() != null) {
                final String message = "Do you want to exit the game\uff1f";
                final String title = "Exit Game";

                gameExitdialog = AndroidUtil.showDialog(context, title, message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            Log.d("H5UIManager", "Button ok pressed");
                            gameExitdialog = null;
                            BaseApplication.appExit();
                        }
                },new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        Log.d("H5UIManager", "Button cancel pressed");
                        gameExitdialog = null;
                        dialog.cancel();
                    }
                });
                } else
                {
                    Log.i("H5UIManager","MgAndroidSdkProcessor.getInstance()==null");
                    return false;
                }
            }
        return true;
    }

    /**
     * Dismisses and forgets the cached dialog; H5AppManager.destroy calls this.
     */
    public void dispose(){
        if(gameExitdialog!=null) {
            gameExitdialog.dismiss();
            gameExitdialog = null;
        }
    }
}
