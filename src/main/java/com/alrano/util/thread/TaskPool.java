/*
 * Limits how many tasks run at once on the default TaskRunner and keeps the rest in a FIFO queue.
 * run builds an unstarted Task, ties it to this pool and either starts it or queues it. When a
 * task ends, onTaskEnd frees its slot and starts queued tasks until the limit is reached again.
 * The run methods and onTaskEnd use the counters and the queue only while holding this object's
 * lock.
 */
package com.alrano.util.thread;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class TaskPool {

	public int MAX_THREAD_COUNT = 300;
	/**
	 * 线程池中等待执行任务数量最大值
	 */
	public int MAX_WAIT_COUNT = 10000;

	public AtomicInteger currentThreadCount = new AtomicInteger(0);
	public AtomicInteger currentRunningThreadCount = new AtomicInteger(0);

	/**
	 * Used only under this pool's lock: runOrEnqueue is reached only from the synchronized run
	 * methods.
	 */
	Queue<Task<?>> taskWaitExecuteQueue = new LinkedList<Task<?>>();

	public TaskPool(int maxThreadCount) {
		this.MAX_THREAD_COUNT = maxThreadCount;
	}

	public TaskPool(int maxThreadCount, int maxWaitCount) {
		this.MAX_WAIT_COUNT = maxWaitCount;
		this.MAX_THREAD_COUNT = maxThreadCount;
	}

	public synchronized <T> Task<T> run(Task.ITaskMethod<T> m) {
		Task<T> task = Task.run(m, false);
		runOrEnqueue(task);
		return task;
	}

	public synchronized Task<Void> run(Task.ITaskVoidMethod m) {
		Task<Void> task = Task.run(m, false);
		runOrEnqueue(task);
		return task;
	}

	void runOrEnqueue(Task<?> task) {
		task.taskPool = this;
		if (currentThreadCount.get() < MAX_THREAD_COUNT) {
			task.start();
			currentThreadCount.getAndIncrement();
		} else {
			// On overflow the task has been created and counted by its runner but never starts, so
			// that count is given back.
			if (taskWaitExecuteQueue.size() >= MAX_WAIT_COUNT) {
				task.taskRuner.currentTaskCount.decrementAndGet();
				throw new RuntimeException("线程池耗尽后，等待执行任务太多,等待数量=" + MAX_WAIT_COUNT);
			}
			taskWaitExecuteQueue.add(task);
		}
	}

	public static void waitCurrentThread(int millis) {
		if (millis <= 0) {
			millis = 30;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void onTaskStart(Task<?> task) {
		currentRunningThreadCount.incrementAndGet();
	}

	public void onTaskEnd(Task<?> task) {
		synchronized (this) {
			int threadCount = currentThreadCount.decrementAndGet();
			currentRunningThreadCount.decrementAndGet();
			// For example, with a limit of 100 and 5 queued tasks, one ending drops the count to
			// 99; one queued task starts and the count is back at 100.
			while (threadCount < MAX_THREAD_COUNT && taskWaitExecuteQueue.size() > 0) {
				Task<?> queuedTask = taskWaitExecuteQueue.poll();
				queuedTask.start();
				threadCount = currentThreadCount.incrementAndGet();
			}
		}
	}

	/**
	 * 300 tasks on a limit of 100 leave 200 queued; echoing stdin keeps the process alive while
	 * they run.
	 */
	public static void main(String args[]) {
		TaskPool threadPool = new TaskPool(100);
		for (int i = 0; i < 300; i++) {
			threadPool.run(new TestTaskMethod());
		}
		Scanner scanner = new Scanner(System.in);
		while (scanner.hasNext()) {
			String echo = scanner.next();
			System.out.println("echo:" + echo);
		}
	}

	static class TestTaskMethod implements Task.ITaskMethod<String>{
		static AtomicInteger idGen = new AtomicInteger(0); 
		int id = idGen.incrementAndGet();

		@Override
		public String execute() {
			double ran = 0.5 * 60;
			// Sleeps 45 to 75 ms. Runs over 60 ms throw, so some tasks fail and are printed while
			// the pool goes on.
			int sleep = (int) ((0.5 - Math.random()) * ran + 60);
			System.out.println("Thread " + id + " running,waitTime="+sleep);
			TaskPool.waitCurrentThread(sleep);
			if(sleep > 60){
				throw new RuntimeException("Thread "+id+" error");
			}
			return "success";
		}
	}
}
