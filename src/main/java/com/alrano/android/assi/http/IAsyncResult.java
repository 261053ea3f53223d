/*
 * Base result type whose getIsCompleted is true exactly when no AsyncError is set.
 */
package com.alrano.android.assi.http;

public class IAsyncResult {
    protected AsyncError Error = null;

    public AsyncError getError() {
        return Error;
    }

    public void setError(AsyncError error) {
        this.Error = error;
    }


    public boolean getIsCompleted() {
        return this.Error == null;
    }
}
