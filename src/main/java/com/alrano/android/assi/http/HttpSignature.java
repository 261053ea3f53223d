/*
 * Computes a request signature. The arguments are joined into the same "&"-separated key=value
 * string used for the query, signed with HMAC-SHA1 under the given key, and Base64-encoded.
 * ValidateSign recomputes the value for a string and key and compares it with a given signature.
 */
package com.alrano.android.assi.http;

import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.mix.StringUtil;

import java.util.ArrayList;

public class HttpSignature {

    private ArrayList<HttpArg> _Args;
    private final String Head = "MGSDK";
    private String _Key = null;

    /**
     * Args 是 key=value 集合
     * key 是应用 key 与请求 url 拼接而成
     */
    public HttpSignature(ArrayList<HttpArg> args, final String key) {
        if (args == null) {
            throw new RuntimeException("args must not be null.");
        }
        if (args.isEmpty()) {
            throw new RuntimeException("args must not be empty.");
        }
        if (StringUtil.isNullOrEmpty(key)) {
            throw new RuntimeException("key must not be null or an empty string.");
        }

        _Args = args;
        _Key = key;
    }

    public String Sign() {
        return Sign(GetContent(), _Key);
    }


    private String GetContent() {
        return StringUtil.join("&", _Args.toArray());
    }


    /**
     * If signing throws, the result is the fixed string "_".
     */
    private static String Sign(String str, String key) {
        String sign = "_";
        try {
            byte[] bytes = EncryptUtil.getSignature_HmacSHA1(str, key);
            sign = EncryptUtil.encodeToBase64String(bytes);
        } catch (Exception ignored) {
        }

        return sign;
    }


    /**
     * A null signature never matches.
     */
    public static Boolean ValidateSign(String sign, String str, String key) {
        return sign != null && sign.equals(Sign(str, key));
    }


}
