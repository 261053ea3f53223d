/*
 * Parses each response body as XML and turns it into a result. Empty or malformed bodies and an
 * Error root element become error results, and any other root goes to the caller's handler. A 402
 * code triggers an SDK re-initialization and, if a valid token follows, a repeat of the same
 * request with the same handler.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.mix.XmlUtil;
import com.alrano.util.net.HttpClient;

import org.w3c.dom.Element;

public class HttpXmlRequest<TResult extends IAsyncResult> extends MgHttpRequest<TResult, Element> {

    /**
     * Set only after a re-initialization produced a valid token, and never reset, so a second 402
     * on this instance becomes an error result.
     */
    boolean isRetryed = false;


    public HttpXmlRequest(HttpRequestData requestData) {
        super(requestData);
    }

    @Override
    protected TResult OnHttpResponseHandler(HttpClient.HttpResponseMessage response, HttpResponseHandler<TResult, Element> handler) {
        String content = response.getStringContent();

        if (StringUtil.isNullOrWhiteSpace(content)) {
            return CreateAsyncResult(new AsyncError("http 响应的xml 为空：url="+response.getRequestURL(), AsyncError.ErrorType.ServerResponseContent), handler);
        }

        Element root = null;
        try {
            root = XmlUtil.parseString(content);
        } catch (Exception e) {
            e.printStackTrace();
            return CreateAsyncResult(new AsyncError("xml 格式错误："+content, AsyncError.ErrorType.ServerResponseContent, e), handler);
        }

        String rootName = "Error";
        if (rootName.equals(root.getTagName())) {
            String sCode = root.getAttribute("Code");
            // A missing or non-numeric Code attribute makes parseInt throw rather than produce an
            // error result.
            int code = Integer.parseInt(sCode);

            // 402: token is no longer valid, try to re-initialize once
            if(code == 402){
                TResult result = onTokenInvalided();
                if(result != null){
                    return result;
                }
            }

            String message = root.getAttribute("Message");
            return CreateAsyncResult(new AsyncError(message, AsyncError.ErrorType.ServerResponseStatusCode, code), handler);
        }

        return handler.processResponse(root, null);
    }

    /**
     * Returns null when the retry is already spent or the token is still invalid, which makes the
     * caller fall through to the error result. A failed re-init leaves the flag false.
     */
    TResult onTokenInvalided(){
        if (!isRetryed) {
            MgControllerManager.getInstance().getAppController().reInitMgSdkAndWaitComplete();
            if (MgModelManager.getInstance().getAppInfo().getIsTokenValid()) {
                isRetryed = true;
                return request(handler);
            }
        }

        return null;
    }
}
