/*
 * Fetches a URL on a background Task and stores the body in data, which is null on failure or a
 * non-2xx code. It then fires EVENT_COMPLETE with that body on the worker thread.
 */
package com.alrano.util.net;

import com.alrano.util.event.EventHandler;
import com.alrano.util.thread.Task;

public class URLLoader {
	public EventHandler<String> EVENT_COMPLETE = new EventHandler<String>();
	public String data;
	public void load(final String urlRequest){
		Task.run(new Task.ITaskVoidMethod() {
			@Override
			public void execute() {
				data = HttpUtil.doGet(urlRequest);
				EVENT_COMPLETE.execute(this, data);
			}
		});
	}

}
