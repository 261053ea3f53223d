package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;

/**
 * Guest account issued by the server: its account name and password.
 */
public class NewAccountAsyncResult extends AsyncResult {
    String account;
    String psd;

    public NewAccountAsyncResult() {

    }

    public NewAccountAsyncResult(AsyncError error) {
        Error = error;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }
}
