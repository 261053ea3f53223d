/*
 * Adds this SDK's credentials to each request before the inherited HTTP flow sends it. The app key
 * goes in as a default header, and for all URLs except the init URL the stored token goes in as an
 * argument.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpArg;
import com.alrano.android.assi.http.HttpRequest;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.mix.StringUtil;

import java.util.Map;

public abstract class MgHttpRequest<TResult extends IAsyncResult, TResponse> extends HttpRequest<TResult, TResponse> {

    protected MgHttpRequest(HttpRequestData requestData) {
        super(requestData);
    }

    @Override
    protected TResult request_prepare_requestData(HttpRequestData requestData) {
        // The init URL is matched by exact string, so it must be built from the same Host. All
        // other URLs need a non-empty token, or the request ends early with an error result.
        if(!UrlInvariant.InitUrl().equals(requestData.getUrl())){
            if(StringUtil.isNullOrEmpty(MgModelManager.getInstance().getAppInfo().getToken())){
                return CreateAsyncResult(new AsyncError(AndroidUtil.getString(R.string.error_message_toke_is_not_valid)), handler);
            }
            requestData.getHttpArgs().add(new HttpArg("Token", MgModelManager.getInstance().getAppInfo().getToken()));
        }

        return null;
    }

    @Override
    protected void request_prepare_defaultRequestHeader(Map<String, String> requestHeader) {
        _HttpClient.DefaultRequestHeaders.put("appkey", MgModelManager.getInstance().getAppInfo().getKey());
    }


}
