/*
 * Owns one CacheThreadPoolExecutor and the counters that Task updates, and submits tasks to that
 * executor. A shared default instance serves every Task built without an explicit runner.
 */
package com.alrano.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskRunner {
	static TaskRunner defaultImpl = new TaskRunner();
	public static TaskRunner getDefault(){
		return defaultImpl;
	}
	AtomicInteger currentRunningTaskCount = new AtomicInteger(0);
	/**
	 * Rises when a Task is constructed, so it also counts tasks created but not yet started;
	 * currentRunningTaskCount counts only those inside their method.
	 */
	AtomicInteger currentTaskCount = new AtomicInteger(0);
	ExecutorService cachedThreadPool;
	public TaskRunner() {
		cachedThreadPool = new CacheThreadPoolExecutor(60);
	}
	public TaskRunner(int aliveSeconds) {
		cachedThreadPool = new CacheThreadPoolExecutor(aliveSeconds);
	}
	/**
	 * 当前正在运行的任务数量
	 * @return
	 */
	public int getCurrentRunningTaskCount(){
		return currentRunningTaskCount.get();
	}
	/**
	 * 当前任务数量（包括已经运行的和等待执行的任务）
	 * @return
	 */
	public int getCurrentTaskCount(){
		return currentTaskCount.get();
	}
	public <T> Task<T> run(Task.ITaskMethod<T> m) {
		return new Task<T>(m, this).start();
	}
	public Task<Void> run(Task.ITaskVoidMethod m) {
		return new Task<Void>(m, this).start();
	}
	/**
	 * These go through new Task(m), so they always use the default runner.
	 */
	public static <T> Task<T> run(Task.ITaskMethod<T> m, boolean start) {
		Task<T> task = new Task<T>(m);
		if(start){
			task.start();
		}
		return task;
	}
	public static Task<Void> run(Task.ITaskVoidMethod m, boolean start) {
		Task<Void> task = new Task<Void>(m);
		if(start){
			task.start();
		}
		return task;
	}
	public <T> Future<T> run(Task<T> task) {
		// CallableImpl is an inner class, so it is created through the task instance and reports
		// start and end back to that task.
		return cachedThreadPool.submit(task.new CallableImpl());
	}
}
