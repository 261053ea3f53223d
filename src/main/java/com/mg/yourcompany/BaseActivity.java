/*
 * Base activity that records the resumed activity in a static field shared by all subclasses and
 * in DefaultContextResolver. About 500 ms after onCreate it calls the onActivityCreated hook
 * through a Handler.
 */
package com.mg.yourcompany;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.alrano.util.DefaultContextResolver;

public class BaseActivity extends AppCompatActivity {
    static Activity mCurrentActivity = null;

    Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    protected void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;

        DefaultContextResolver.instance.setActivity(activity);
    }

    static final int Msg_Activity_Created = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHander.sendEmptyMessageDelayed(Msg_Activity_Created, 500);
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity.
     */
    private Handler activityHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Msg_Activity_Created) {
                onActivityCreated();
            }
        }
    };

    protected void onActivityCreated() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity destroyed before the delayed message runs does not start anything.
        activityHander.removeMessages(Msg_Activity_Created);
        // Clears the shared reference only if it still points here, so an activity resumed in the
        // meantime stays current.
        if(mCurrentActivity == this){
            setCurrentActivity(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }
}
