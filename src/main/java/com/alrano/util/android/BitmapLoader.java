/*
 * Loads one bitmap at a time for a uri and delivers it to a single receiver, such as an ImageView.
 * setUri cancels any running load and starts a new one through loadBitmap, which fetches via
 * CacheUtil in a Task and then, under the loader's lock, stores the bitmap and delivers it unless
 * the task was cancelled. attachBitmapTo swaps the receiver and pushes any bitmap already loaded.
 * The lock on the loader guards bitmap, bitmapReceiver and bitmapTask.
 */
package com.alrano.util.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alrano.util.DefaultContextResolver;
import com.alrano.util.cache.CacheUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

import java.lang.ref.WeakReference;

public class BitmapLoader {


    Bitmap bitmap;
    String uri;

    public class ImageViewBitmapReceiver implements IBitmapReceiver
    {
        public ImageViewBitmapReceiver(ImageView imageView) {
            // Held weakly so a pending load does not keep the view alive; delivery is dropped once
            // the view is collected.
            this.imageView = new WeakReference<>(imageView);
        }

        WeakReference<ImageView> imageView;
        @Override
        public void receiveBitmap(Bitmap bitmap) {
            final ImageView view = imageView.get();
            if(view==null) return;

            // setImageBitmap must run on the UI thread, so calls from the load task are posted
            // through the current activity and dropped if none is held.
            if(AndroidUtil.isInUIThread())
            {
                view.setImageBitmap(bitmap);
            }
            else
            {
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }



    public interface IBitmapReceiver
    {
        void receiveBitmap(Bitmap bitmap);
    }

    IBitmapReceiver bitmapReceiver;

    /**
     * Only one receiver is kept; attaching replaces the earlier one and pushes any loaded bitmap
     * to the new one at once, on the calling thread.
     */
    public synchronized void attachBitmapTo(ImageView imageView)
    {
        bitmapReceiver = new ImageViewBitmapReceiver(imageView);
        if(bitmap!=null)
        {
            bitmapReceiver.receiveBitmap(bitmap);
        }
    }

    public synchronized void attachBitmapTo(IBitmapReceiver receiver)
    {
        bitmapReceiver = receiver;
        if(bitmap!=null)
        {
            bitmapReceiver.receiveBitmap(bitmap);
        }
    }

    Task<Bitmap> bitmapTask;
    public synchronized void setUri(String uri)
    {
        this.uri = uri;

        // 如果正在执行，取消掉；
        if(bitmapTask!=null)
        {
            bitmapTask.cancel();
        }

        bitmapTask
                = loadBitmap(uri);

    }

    public Task<Bitmap> loadBitmap(String uri)
    {
        // A null or empty uri clears the bitmap synchronously and hands null to the receiver; no
        // task starts, so setUri stores null in bitmapTask.
        if(StringUtil.isNullOrEmpty(uri))
        {
            bitmap = null;
            if(bitmapReceiver!=null)
            {
                bitmapReceiver.receiveBitmap(bitmap);
            }
            return null;
        }

        return Task.run(new Task.TaskMethod<Bitmap>() {
            @Override
            public Bitmap execute() {
                try
                {
                    // Runs on the task's thread, so the receiver may be called off the UI
                    // thread. The download runs outside the loader's lock, which setUri and
                    // attachBitmapTo take on the UI thread.
                    Bitmap loaded = CacheUtil.getBitmap(uri);
                    synchronized (BitmapLoader.this)
                    {
                        // setUri cancels the task it replaces, and holds the lock until task is set.
                        if(task!=null && task.isCanceled())
                        {
                            return null;
                        }
                        bitmap = loaded;
                        if(bitmapReceiver!=null)
                        {
                            bitmapReceiver.receiveBitmap(bitmap);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                synchronized (BitmapLoader.this)
                {
                    // bitmapTask is cleared only while it still equals task, so a newer load
                    // started by setUri is not forgotten.
                    if(bitmapTask==task)
                    {
                        bitmapTask = null;
                    }
                    return bitmap;
                }
            }
        });
    }
}
