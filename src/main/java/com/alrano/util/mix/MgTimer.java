package com.alrano.util.mix;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onBegin delay ms after start, then onTick every interval ms (the repeat count going up by
 * one before each tick), and onEnd right after the tick that reaches repeatCount; the timer then
 * stops. Runs on the main looper, so the listener is called on the UI thread.
 */
public class MgTimer {
	public interface IMgTimerListener {
		void onBegin(MgTimer timer);
		void onTick(MgTimer timer);
		void onEnd(MgTimer timer);
	}

	long delay;
	long interval;
	int repeatCount;
	int curRepeatCount;
	IMgTimerListener listener;
	Handler handler = new Handler(Looper.getMainLooper());

	Runnable beginRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onBegin(MgTimer.this);
			}
			handler.postDelayed(tickRunnable, interval);
		}
	};

	Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			curRepeatCount++;
			if (listener != null) {
				listener.onTick(MgTimer.this);
			}
			if (curRepeatCount >= repeatCount) {
				stop();
				if (listener != null) {
					listener.onEnd(MgTimer.this);
				}
			} else {
				handler.postDelayed(this, interval);
			}
		}
	};

	public MgTimer(long delay, long interval, int repeatCount) {
		this.delay = delay;
		this.interval = interval;
		this.repeatCount = repeatCount;
	}

	public void setListener(IMgTimerListener listener) {
		this.listener = listener;
	}

	/**
	 * Restarts from a count of 0, cancelling a run in progress.
	 */
	public void start() {
		stop();
		curRepeatCount = 0;
		handler.postDelayed(beginRunnable, delay);
	}

	/**
	 * Cancels pending begin and tick calls.
	 */
	public void stop() {
		handler.removeCallbacks(beginRunnable);
		handler.removeCallbacks(tickRunnable);
	}

	public int getCurRepeatCount() {
		return curRepeatCount;
	}
}
