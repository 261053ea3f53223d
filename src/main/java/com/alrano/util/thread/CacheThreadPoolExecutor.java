/*
 * A thread pool that starts a thread whenever no idle one is free and ends idle threads after the
 * given seconds; it prints the failure of each finished task.
 */
package com.alrano.util.thread;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 缓存模型的线程池.当有线程回收的时候，新运行的任务会复用
 */
public class CacheThreadPoolExecutor extends ThreadPoolExecutor {
	/**
	 * Core size 0 with a SynchronousQueue means tasks never wait in a queue: each goes to an idle
	 * thread or a new one.
	 */
	public CacheThreadPoolExecutor(int aliveSeconds) {
		super(0, Integer.MAX_VALUE,
				aliveSeconds, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>());
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		printException(r,t);
	}

	private static void printException(Runnable r, Throwable t) {
		// submit stores a task's exception in its Future instead of passing it as t, so a done
		// Future is read to get the cause.
		if (t == null && r instanceof Future<?>) {
			try {
				Future<?> future = (Future<?>) r;
				if (future.isDone()){
					future.get();
				}
			} catch (CancellationException ce) {
				t = ce;
			} catch (ExecutionException ee) {
				t = ee.getCause();
			} catch (InterruptedException ie) {
				t = ie;
			} catch (Exception e) {
				t = e;
			}
		}
		if (t != null) {
			t.printStackTrace();
		}
	}
}
