/*
 * Result type for initialization, extending AsyncResult raw so its content is untyped Object.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;

public class InitAsyncResult extends AsyncResult {
    public InitAsyncResult() {

    }

    public InitAsyncResult(AsyncError error) {
        Error = error;
    }
}
