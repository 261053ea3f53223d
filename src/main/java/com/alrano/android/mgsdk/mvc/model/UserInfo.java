/*
 * Holds the signed-in user's account, id, token and the phone, email and password-protection
 * flags. The user counts as signed in exactly when id is non-empty.
 */
package com.alrano.android.mgsdk.mvc.model;

import com.alrano.util.mix.StringUtil;

public class UserInfo {
    private String account = "";
    boolean bindPhone;
    boolean bindEmail;
    boolean passwordProtected;
    String id;
    String token;
    public boolean getIsSignedIn()
    {
        return !StringUtil.isNullOrEmpty(id);
    }

    /**
     * Resets every field and leaves account null rather than its initial empty string; id becomes
     * null, so getIsSignedIn returns false afterwards.
     */
    void Clear()
    {
        account = null;
        bindPhone = false;
        bindEmail = false;
        passwordProtected = false;
        id = null;
        token = null;
    }

    @Override
    public String toString()
    {
        return "UserInformation[Account="+account+ ",BindPhone="+bindPhone+ ",BindEmail="+bindEmail+ ",PasswordProtected="+passwordProtected+
                ",Id="+id+ ",Token="+token+ "]";
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public boolean getBindEmail() {
        return bindEmail;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public boolean getPasswordProtected() {
        return passwordProtected;
    }

    /**
     * Any value, including null, is stored as is; signed-in state depends only on id, not on
     * account.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
