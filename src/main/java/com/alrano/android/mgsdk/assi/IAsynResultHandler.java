/*
 * Callback that receives the finished result of an asynchronous call.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.IAsyncResult;

public interface IAsynResultHandler {
	void onResult(IAsyncResult result);
}
