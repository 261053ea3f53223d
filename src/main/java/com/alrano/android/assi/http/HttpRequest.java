/*
 * Runs one signed GET request and turns every outcome into a TResult, which a subclass builds from
 * a successful response. request copies the stored request data and lets subclasses short-circuit
 * or add default headers. It then builds the signed URL, sends it with a fresh HttpClient, logs
 * the exchange and hands the response to OnHttpResponseHandler. A failure at any stage becomes an
 * AsyncError of a matching ErrorType, which CreateAsyncResult wraps in a new TResult and also
 * reports to the handler. RequestAsync runs the same sequence through Task.run.
 */
package com.alrano.android.assi.http;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.log.L;
import com.alrano.util.mix.JavaUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.net.HttpClient;
import com.alrano.util.thread.Task;

import java.net.URL;
import java.util.Map;

public abstract class HttpRequest<TResult extends IAsyncResult, TResponse> {
    static boolean isFirstLog = true;
    protected HttpClient _HttpClient;
    protected HttpRequestData _RequestData = null;
    protected HttpResponseHandler<TResult, TResponse> handler;
    Class resultClass;

    /**
     * Both the request data and an app key from MgModelManager must be present when the object is
     * built, because CreateUri signs with that key.
     */
    protected HttpRequest(HttpRequestData requestData) {

        _RequestData = requestData;
        if (requestData == null) {
            throw new RuntimeException("requestData must not be null.");
        }

        if (StringUtil.isNullOrWhiteSpace(MgModelManager.getInstance().getAppInfo().getKey())) {
            throw new RuntimeException("Must set app key.");
        }
    }

    public Task<TResult> RequestAsync(final HttpResponseHandler<TResult, TResponse> handler) {
        return Task.run(new Task.ITaskMethod<TResult>() {
            @Override
            public TResult execute() {
                return request(handler);
            }
        });
    }


    public TResult request(final HttpResponseHandler<TResult, TResponse> handler) {
        if (handler == null) {
            throw new RuntimeException("handler");
        }

        this.handler = handler;
        // Works on a copy so that changes made by request_prepare_requestData do not reach the
        // stored data and each call starts from the same arguments.
        HttpRequestData requestData = HttpRequestData.From(_RequestData);
        TResult asyncResult = null;
        String requestUrl;
        URL requestUri;
        try {
            // A non-null result from the hook ends the call before any network work.
            asyncResult = this.request_prepare_requestData(requestData);
            if (asyncResult != null) {
                return asyncResult;
            }

            _HttpClient = new HttpClient();
            request_prepare_defaultRequestHeader(_HttpClient.DefaultRequestHeaders);
            // Request headers are added after the defaults, so a header set on the request data
            // replaces a default with the same name.
            _HttpClient.DefaultRequestHeaders.putAll(requestData.getHeaders());

            requestUri = requestData.CreateUri();
            requestUrl = requestUri.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while preparing, including the unchecked exceptions thrown by CreateUri,
            // is reported as PrepareRequest.
            asyncResult = CreateAsyncResult(new AsyncError(
                    AndroidUtil.getString(R.string.error_message_http_request_url_error,
                            requestData.getUrl()),
                    AsyncError.ErrorType.PrepareRequest,
                    ex), handler);
            return asyncResult;
        }


        HttpClient.HttpResponseMessage response = null;
        try {

            response = _HttpClient.Get(requestUri);
            response.EnsureSuccessStatusCode();
        } catch (Exception ex) {


            String exstr = ex.getMessage() + StringUtil.exceptionStackTraceToString(ex);

            {
                System.out.println("请求：" + requestUrl);
                System.out.println("响应：" + exstr);
            }
            String logStr = requestUrl + "\n" + exstr;
            L.WriteDebug("异常：" + logStr);
            String exceptionString;

            int errorType;
            // An exception that carries a cause is treated as a failed request; one without a
            // cause is treated as a bad status code.
            if (ex.getCause() != null) {
                errorType = AsyncError.ErrorType.Request;
            } else {
                errorType = AsyncError.ErrorType.ResponseStatusCode;
            }

            // No response exists when the request itself failed
            int statusCode = response != null ? response.getStatusCode() : -1;

            exceptionString = AndroidUtil.getString(R.string.error_message_http_response_exception,
                    String.valueOf(statusCode),
                    requestUrl,
                    ex.getCause());

            AsyncError exceptionerror = new AsyncError(
                    exceptionString, errorType);
            // The error code is the HTTP status, or -1 when no response was received.
            exceptionerror.setErrorCode(statusCode);

            return CreateAsyncResult(exceptionerror, handler);

        }

        //处理返回值
        {
            {
                L.WriteDebug("请求：" + requestUrl);
            }
            String result = "";
            result += response.getStringContent();

            {
                System.out.println("请求：" + requestUrl);
                System.out.println("响应：" + result);
            }
            {
                L.WriteDebug("响应：" + requestUrl + ":\n" + result);
            }

        }

        {
            try {
                asyncResult = OnHttpResponseHandler(response, handler);
                if (asyncResult != null) {
                    return asyncResult;
                }
                // A null parse result is turned into an exception so it is reported through the
                // same ServerResponseParse path.
                throw new RuntimeException("解析后返回结果为空");
            } catch (Exception ex) {
                ex.printStackTrace();
                asyncResult = CreateAsyncResult(new AsyncError(
                        AndroidUtil.getString(
                                R.string.error_message_http_response_parse_error,
                                requestUrl,
                                ex.getMessage()
                        ),
                        AsyncError.ErrorType.ServerResponseParse,
                        ex), handler);
                return asyncResult;
            }
        }
    }

    protected TResult CreateAsyncResult(AsyncError error, HttpResponseHandler<TResult, TResponse> handler) {
        // Builds the TResult through JavaUtil.createGenericArgumentObject on the handler's first
        // type argument. It then also notifies the handler with a null response; the value
        // processResponse returns is not used.
        TResult result = (TResult) JavaUtil.createGenericArgumentObject(handler, 0);
        result.setError(error);
        handler.processResponse(null, error);
        return result;
    }

    protected abstract TResult OnHttpResponseHandler(HttpClient.HttpResponseMessage response, HttpResponseHandler<TResult, TResponse> handler);

    protected void request_prepare_defaultRequestHeader(Map<String, String> headers) {

    }

    /**
     * Subclass hook: return a result to skip the request, or null to continue.
     */
    protected TResult request_prepare_requestData(HttpRequestData requestData) {
        return null;
    }

    public interface HttpResponseHandler<TResult extends IAsyncResult, TResponse> {
        TResult processResponse(TResponse response, AsyncError error);
    }


}
