/*
 * Holds the current activity through a weak reference in one shared instance, so resolving it
 * never keeps a finished activity alive, and passes each newly set activity to its listeners; a
 * listener added later is called at once with the activity already held.
 */
package com.alrano.util;

import android.app.Activity;

import com.alrano.util.android.ICurrentActivityResolver;
import com.alrano.util.event.EventHandler;

import java.lang.ref.WeakReference;

/**
 * The class to receive current activity in application
 * DefaultContextResolver.instance.setActivity(activity) - sets the current activity and notifies listeners
 * DefaultContextResolver.instance.addActivityListener(listener) - listener is called whenever a new activity is set
 */
public class DefaultContextResolver implements ICurrentActivityResolver {

    public static DefaultContextResolver instance = new DefaultContextResolver();

    EventHandler<Activity> eventOnActivitySet = new EventHandler<>();

    WeakReference<Activity> activity = null;


    public void setActivity(Activity activity){
        // Setting the same activity again does nothing, so listeners are not fired twice for it;
        // passing null clears it without firing.
        if(this.activity!=null && this.activity.get() == activity) {
            return;
        }
        this.activity= new WeakReference<Activity>(activity);
        if(activity!=null){
            eventOnActivitySet.execute(this, activity);
        }
    }

    public void addActivityListener(EventHandler.Action<Activity> listener){
        eventOnActivitySet.add(listener);
        if(this.activity != null && this.activity.get() != null){
            listener.execute(this, this.activity.get());
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return activity == null ? null : activity.get();
    }

    public void runOnUiThread(Runnable runnable){
        // A null or collected activity gives null here, so the runnable is dropped rather than
        // queued.
        Activity activity = getCurrentActivity();
        if(activity != null){
            activity.runOnUiThread(runnable);
        }
    }
}
