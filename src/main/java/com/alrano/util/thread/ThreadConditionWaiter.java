/*
 * Blocks a thread, checking every 30 ms, until another thread calls releaseCondition; an interrupt
 * does not end the wait.
 */
package com.alrano.util.thread;

public class ThreadConditionWaiter {
	volatile boolean	condition = true;
	public void waitCondition(){
		condition = true;
		while(condition){
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void releaseCondition(){
		condition = false;
	}
}
