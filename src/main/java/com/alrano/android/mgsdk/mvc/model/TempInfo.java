/*
 * Mutable holder for a cached user id and a temporary account and password.
 */
package com.alrano.android.mgsdk.mvc.model;

public class TempInfo {
    public String CachedUserId;
    public  String TempAccount;
    public String TempPsd;
}
