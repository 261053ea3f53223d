/*
 * Holds one request argument under a required key, as either a text value or a binary body.
 * HttpRequestData joins the toString output of text arguments into the URL query, and
 * HttpSignature signs that same string; binary arguments are only flagged by getIsBinary.
 */
package com.alrano.android.assi.http;

import com.alrano.util.mix.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpArg {
    byte[] Body;
    String Key;
    String Value;


    public HttpArg(String key, String value) {
        if (StringUtil.isNullOrEmpty(key)) {
            throw new RuntimeException("key must not be null or an empty string.");
        }

        Key = key;
        // A null value is stored as an empty string, which getIsInvalid reports, so such an
        // argument is left out of the URL.
        Value = value == null ? "" : value;
    }

    public HttpArg(String key, byte[] body) {
        if (StringUtil.isNullOrEmpty(key)) {
            throw new RuntimeException("key must not be null or an empty string.");
        }
        if (body == null) {
            throw new RuntimeException("body must not be null.");
        }

        Key = key;
        Body = body;
    }

    public String getValue() {
        return Value;
    }

    public byte[] getBody() {
        return Body;
    }

    public String getKey() {
        return Key;
    }

    public boolean getIsBinary() {
        return Body != null;
    }

    boolean getIsInvalid() {
        return StringUtil.isNullOrEmpty(this.Value);
    }

    /**
     * Lowercases the key and URL-encodes the value as UTF-8, so key "UserId" with value "a b"
     * gives "userid=a+b".
     */
    @Override
    public String toString() {

        String value = this.Value;
        try {
            value = URLEncoder.encode(value, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return StringUtil.join("=", this.Key.toLowerCase(), value);
    }

}
