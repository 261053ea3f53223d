/*
 * Holds SDK settings: app key, callback ID, initial scale, Unity flag, init and login modes, and a
 * map from client product keys to backend IDs. fromJson builds one from JSON and returns null on
 * any parse or duplicate-key failure, and getProductKeyOrOriginalKey resolves keys through the
 * map.
 */
package com.alrano.android.mgsdk;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MgSdkConfig {

    public static final int INIT_MODE_H5_WEB = 0x01;//h5 web sdk
    public static final int INIT_MODE_UWP = 0x02;//uwp

    public static final int LOGIN_MODE_H5_WEB = 0x01;//h5 web
    public static final int LOGIN_MODE_LOCAL = 0x02;//本地界面
    public static final int LOGIN_MODE_ANDROID = 0x03;//安卓 本地界面

    public String AppKey = "";
    public String CallbackId = "";
    protected HashMap<String, String> productIDMap =
            new HashMap();//客户端每一个产品id对应的客户环境后台的id
    public float initialScale = 1;
    public boolean isUnity=false;
    public int initMode = INIT_MODE_UWP;
    public int loginMode = LOGIN_MODE_LOCAL;

    public String getProductKeyOrOriginalKey(String productKey) {
        String key = productIDMap.get(productKey);
        // Falls back to the key passed in when it has no mapping or maps to an empty string, e.g.
        // with {"p1":"b1"}, "p1" gives "b1" and "p2" gives "p2".
        return key == null || key.isEmpty() ? productKey : key;
    }

    public void addProductKey(String key, String value) {
        // Duplicates throw instead of overwriting; inside fromJson this exception is caught and
        // makes it return null.
        if (productIDMap.containsKey(key)) {
            throw new RuntimeException("Product key is exist:" + key);
        }
        productIDMap.put(key, value);
    }

    public static MgSdkConfig fromJson(String json){

        try {
            JSONObject jsonObject=new JSONObject(json);
            // AppKey is required (getString throws, so the result is null), while CallbackId falls
            // back to an empty string when absent.
            String appKey=jsonObject.getString("AppKey");
            String callbackId=jsonObject.optString("CallbackId");
            //productIDMap
            MgSdkConfig mgSdkConfig=new MgSdkConfig();
            mgSdkConfig.AppKey=appKey;
            mgSdkConfig.CallbackId=callbackId;
            JSONObject productIDMapJsonOBJ=jsonObject.optJSONObject("productIDMap");
            if(productIDMapJsonOBJ!=null){
                Iterator<String> keys = productIDMapJsonOBJ.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    mgSdkConfig.addProductKey(key,productIDMapJsonOBJ.getString(key));
                }
            }
            // optDouble yields NaN when InitialScale is absent or not a number, and the next line
            // turns that into 1.
            mgSdkConfig.initialScale=(float) jsonObject.optDouble("InitialScale");
            mgSdkConfig.initialScale = Float.isNaN(mgSdkConfig.initialScale)? 1: mgSdkConfig.initialScale;
            return mgSdkConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
