/*
 * Describes one request: a base URL, ordered headers and a list of HttpArg arguments. CreateUri
 * turns the text arguments into a query string and adds a timestamp argument. Unless the query
 * already holds one, it also adds a signature that HttpSignature computes from the app key and
 * base URL. From makes a copy with new collections that hold the same HttpArg objects.
 */
package com.alrano.android.assi.http;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.util.mix.CollectionUtil;
import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.mix.StringUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HttpRequestData {

    private LinkedHashMap<String, String> _Headers;
    private ArrayList<HttpArg> _HttpArgs;
    private String _Url;

    public String getUrl() {
        return _Url;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return _Headers;
    }

    public ArrayList<HttpArg> getHttpArgs() {
        return _HttpArgs;
    }

    public HttpRequestData(String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            throw new RuntimeException("url must not be null or an empty string.");
        }

        _Headers = new LinkedHashMap<String, String>();
        _HttpArgs = new ArrayList<HttpArg>();
        _Url = url;
    }

    /**
     * Keeps only text arguments with a non-empty value; binary and empty ones are neither sent in
     * the query nor signed.
     */
    CollectionUtil.Func<HttpArg, Boolean> createUriFunc = new CollectionUtil.Func<HttpArg, Boolean>() {
        @Override
        public Boolean apply(HttpArg arg) {
            return !arg.getIsBinary() && !arg.getIsInvalid();
        }
    };

    /**
     * Keys are compared exactly, so a repeated key throws, including a caller argument named "_"
     * that clashes with the timestamp.
     */
    private void ValidateHttpArgs(ArrayList<HttpArg> httpArgs) {
        if (httpArgs == null) {
            return;
        }

        ArrayList<String> keys = new ArrayList<String>();
        for (HttpArg httpArg : httpArgs) {
            if (keys.contains(httpArg.Key)) {
                throw new RuntimeException("A web request can not contains same key.");
            }
            keys.add(httpArg.Key);
        }
    }

    public URL CreateUri() {
        try {
            //排除空值
            ArrayList<HttpArg> httpArgs = CollectionUtil.subArrayList(_HttpArgs, createUriFunc);
            //添加随机值
            httpArgs.add(
                    new HttpArg("_", String.valueOf(System.currentTimeMillis()))
            );

            ValidateHttpArgs(httpArgs);

            StringBuilder url = new StringBuilder(_Url);
            url.append("?");
            url.append(StringUtil.join("&", httpArgs.toArray()));

            if (!url.toString().contains("&sign=")) {
                //数字签名
                String content = MgModelManager.getInstance().getAppInfo().getKey() + this._Url;
                String sign = new HttpSignature(httpArgs, content).Sign();
                url.append("&sign=");
                url.append(EncryptUtil.encodeToUrlEncodeString(sign));
            }

            return new URL(url.toString());
        } catch (Exception ex) {
            // Any failure, including a malformed URL, is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }


    public static HttpRequestData From(HttpRequestData requestData) {
        if (requestData == null) {
            throw new RuntimeException("data must not be null.");
        }

        HttpRequestData httpRequestData = new HttpRequestData(requestData._Url);
        httpRequestData._HttpArgs.addAll(requestData._HttpArgs);
        httpRequestData._Headers.putAll(requestData._Headers);
        return httpRequestData;
    }
}
