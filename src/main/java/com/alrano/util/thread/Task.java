/*
 * Runs one method as a background job on a TaskRunner's executor, on a given ExecutorService, or
 * through a TaskPool. start wraps the task in a CallableImpl, which brackets the method with
 * onTaskStart and onTaskEnd so the runner's counters, the owning pool and an optional listener
 * follow it, and it stores the returned Future. Results and cancellation then go through that
 * Future: getResult blocks on it, and cancel either cancels it or flags a task not yet started.
 */
package com.alrano.util.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * c#中的Task
 */
public class Task<T> {
	/**
	 * 任务运行时候的回调
	 */
	public static interface ITaskListener {
		void onTaskStart(Task<?> task);
		void onTaskEnd(Task<?> task);
	}
	public static interface ITaskMethod<T>{
		public T execute();
	}
	public static interface ITaskVoidMethod{
		public void execute();
	}
	public static abstract class TaskMethod<T> implements ITaskMethod<T> {
		public Task<T> task;
		void setTask(Task<T> task){
			this.task = task;
		}
		public abstract T execute();
	}
	public static abstract class TaskVoidMethod<T> implements ITaskVoidMethod {
		public Task<T> task;
		void setTask(Task<T> task){
			this.task = task;
		}
		public abstract void execute();
	}
	public class TaskAwaiter {
		ThreadConditionWaiter waiter = new ThreadConditionWaiter();
		/**
		 * Blocks until the task ends, and returns null when the task failed, was canceled or
		 * interrupted, or was never started.
		 */
		@SuppressWarnings("unchecked")
		public T getResult() {
			Object r = null;
			try {
				if (future != null) {
					r = future.get();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				e.printStackTrace();
			}
			return (T) r;
		}

		/**
		 * Blocks the calling thread until another thread calls continueThread on this awaiter.
		 */
		public void pauseThread() {
			waiter.waitCondition();
		}

		public void continueThread() {
			waiter.releaseCondition();
		}
	};

	Task.TaskAwaiter awaiter = new TaskAwaiter();

	ITaskVoidMethod taskVoidMethod;
	ITaskMethod<T> taskMethod;
	TaskRunner taskRuner;
	/**
	 * volatile, so a Future set by start in one thread is seen by threads that call cancel or
	 * getResult.
	 */
	volatile Future<T> future;
	volatile boolean canceled;
	public ITaskListener taskListener;
	TaskPool taskPool;

	/**
	 * The runner's task count rises here and falls in onTaskEnd, or when a full TaskPool refuses
	 * the task, so a task that is otherwise never started keeps it raised.
	 */
	public Task(ITaskMethod<T> m, TaskRunner runner) {
		taskRuner = runner;
		taskRuner.currentTaskCount.incrementAndGet();
		taskMethod = m;
	}
	public Task(ITaskVoidMethod m, TaskRunner runner) {
		taskRuner = runner;
		taskRuner.currentTaskCount.incrementAndGet();
		taskVoidMethod = m;
	}

	public Task(ITaskMethod<T> m) {
		this(m, TaskRunner.getDefault());
	}
	public Task(ITaskVoidMethod m) {
		this(m, TaskRunner.getDefault());
	}
	class CallableImpl implements Callable<T>{
		@Override
		public T call() throws Exception {
			// onTaskEnd runs even when the method throws. A task canceled while it waited in a pool
			// still passes through here, so its counts fall, but its method does not run.
			try {
				onTaskStart(Task.this);
				return canceled ? null : taskExecute();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally{
				onTaskEnd(Task.this);
			}
		}
		/**
		 * Runs whichever method the constructor stored; a void method yields null.
		 */
		T taskExecute(){
			if (taskMethod != null) {
				return taskMethod.execute();
			}else if (taskVoidMethod != null) {
				taskVoidMethod.execute();
			}
			return null;
		}
	}

	public Task<T> start() {
		// A finished task may be started again, which replaces the Future; starting a task that is
		// still pending or running throws.
		if(future == null || future.isDone()){
			future = taskRuner.run(this);
		}else {
			throw new RuntimeException("线程已经运行");
		}
		return this;
	}

	public Task<T> start(ExecutorService service) {
		if(future == null || future.isDone()){
			// Skips the runner's executor, but the runner's counters still change through
			// CallableImpl.
			future = service.submit(new CallableImpl());
		}else {
			throw new RuntimeException("线程已经运行");
		}
		return this;
	}

	/**
	 * 是否取消运行
	 * @return
	 */
	public boolean isCanceled(){
		// True if cancel set the flag before start, or if the Future was cancelled.
		if (future != null) {
			return canceled || future.isCancelled();
		}
		return canceled;
	}

	public Future<T> getThread() {
		return future;
	}

	public T getResult() {
		return getAwaiter().getResult();
	}

	public static <T> Task<T> run(ITaskMethod<T> m) {
		return run(m, true);
	}
	public static Task<Void> run(ITaskVoidMethod m) {
		return run(m, true);
	}
	public static <T> Task<T> run(TaskMethod<T> m) {
		return run(m, true);
	}
	public static Task<Void> run(TaskVoidMethod m) {
		return run(m, true);
	}

	public static <T> Task<T> run(ITaskMethod<T> m, boolean start) {
		Task<T> task = new Task<T>(m);
		if(start){
			task.start();
		}
		return task;
	}
	public static Task<Void> run(ITaskVoidMethod m, boolean start) {
		Task<Void> task = new Task<Void>(m);
		if(start){
			task.start();
		}
		return task;
	}
	
	/**
	 * Hands the new task to the method object afterwards, so its execute can refer to its own
	 * Task.
	 */
	public static <T>Task<T> run(final TaskMethod<T> m, boolean start) {
		Task<T> task = run((ITaskMethod<T>)m, start);
		m.setTask(task);
		return task;
	}
	public static Task<Void> run(final TaskVoidMethod<Void> m, boolean start) {
		Task<Void> task = run((ITaskVoidMethod)m, start);
		m.setTask(task);
		return task;
	}

	public TaskAwaiter getAwaiter() {
		if(taskPool != null){
			throw new RuntimeException("不要在线程池中使用，会有可能引发死锁");
		}
		return awaiter;
	}

	public void cancel() {
		if (future != null) {
			// Passing false lets a method that is already running finish without being
			// interrupted.
			future.cancel(false);
		} else {
			// Not started yet, e.g. waiting in a pool's queue: it will not run its method.
			canceled = true;
		}
	}

	void onTaskStart(Task<?> task) {
		taskRuner.currentRunningTaskCount.incrementAndGet();
		if (taskPool != null) {
			taskPool.onTaskStart(this);
		}
		if (taskListener != null) {
			taskListener.onTaskStart(this);
		}
	}

	void onTaskEnd(Task<?> task) {
		// Both runner counters fall here, matching the rise in the constructor and in onTaskStart.
		// The pool is told before the listener, so queued tasks start before the listener runs.
		taskRuner.currentRunningTaskCount.decrementAndGet();
		taskRuner.currentTaskCount.decrementAndGet();
		if (taskPool != null) {
			taskPool.onTaskEnd(this);
		}
		if (taskListener != null) {
			taskListener.onTaskEnd(this);
		}
	}
}
