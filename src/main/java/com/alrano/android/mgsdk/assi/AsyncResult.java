/*
 * Wraps an asynchronous call's outcome with a typed content value, reusing the inherited Error
 * field for failures and turning HTTP status errors into a fixed user-facing text.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.IAsyncResult;

public class AsyncResult<T> extends IAsyncResult {
	T content;

    public AsyncResult() {

    }

    public AsyncResult(AsyncError error) {
        Error = error;
    }

    /**
     * HTTP status errors from 400 through 599 produce a fixed service-unavailable text with the
     * code embedded, as for a 503. A 302, or any other error type, returns the error's own message
     * instead.
     */
    public String getErrorInfo(){
        int code = getError().getErrorCode();

        String error = "";
        if (getError().getErrorType() == AsyncError.ErrorType.ResponseStatusCode && code >=400 && code < 600){
            error = "当前服务不可用 (code:"+ String.valueOf(code) + ":" + String.valueOf(code) + ")";
        }else{
            error = getError().getErrorMessage();
        }

        return error;
    }

    public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

    @Override
    public String toString() {
        if(getIsCompleted()){
            return (String.format("IsCompleted: %s", String.valueOf(getIsCompleted())));
        }else{
            return (String.format("IsCompleted: %s \r\n%s", String.valueOf(getIsCompleted()), Error));
        }
    }

}
