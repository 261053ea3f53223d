/*
 * Sends a request and hands back the response body as a plain string, with no parsing of the body.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.util.net.HttpClient;

public class HttpStringRequest<TResult extends AsyncResult<String>> extends MgHttpRequest<TResult, String> {

    public HttpStringRequest(HttpRequestData data) {
        super(data);
    }

    /**
     * Passes the whole body text to the handler with a null error, so a body of any form counts as
     * success at this stage.
     */
    @Override
    protected TResult OnHttpResponseHandler(HttpClient.HttpResponseMessage response, HttpResponseHandler<TResult, String> handler) {
        return handler.processResponse(response.getStringContent(), null);
    }

    public AsyncResult<String> requestString(){
        // The handler builds a plain AsyncResult<String>, so it is passed through a raw cast
        return request((HttpResponseHandler<TResult, String>) (HttpResponseHandler) new HttpResponseHandler<AsyncResult<String>, String>() {
            @Override
            public AsyncResult<String> processResponse(String param, AsyncError error) {
                AsyncResult<String> result = new AsyncResult<>();
                result.setContent(param);
                return result;
            }
        });
    }

}
