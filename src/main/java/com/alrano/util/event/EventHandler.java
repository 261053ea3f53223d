package com.alrano.util.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A C#-like event: actions are added and removed, and execute calls them in the order they were
 * added. Actions may remove themselves while the event runs, and events may fire from any thread.
 */
public class EventHandler<T> {
	public interface Action<T> {
		void execute(Object sender, T data);
	}

	// Iteration works on a snapshot, so changes made during execute apply from the next call.
	CopyOnWriteArrayList<Action<T>> actions = new CopyOnWriteArrayList<Action<T>>();

	public void add(Action<T> action) {
		actions.add(action);
	}

	public void remove(Action<T> action) {
		actions.remove(action);
	}

	public void clear() {
		actions.clear();
	}

	public boolean isEmpty() {
		return actions.isEmpty();
	}

	public void execute(Object sender, T data) {
		for (Action<T> action : actions) {
			action.execute(sender, data);
		}
	}
}
