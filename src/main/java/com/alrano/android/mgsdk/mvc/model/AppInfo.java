/*
 * Holds the app-level settings and session state shared through MgModelManager: identity, version,
 * URIs, flags set during initialization, the app token and the list of third-party login options.
 * Most members only store values. setToken keeps the token-valid flag in step with the token, and
 * getLstThirdLogin can fill an empty login list with a test entry.
 */
package com.alrano.android.mgsdk.mvc.model;

import com.alrano.util.mix.StringUtil;

import java.util.ArrayList;

public class AppInfo {
    /**
     * key, id, name and version start as empty strings, while authenticationUri, token and the
     * private strings start null until set.
     */
    String key = "";

    String id ="";
    String name = "";
    String authenticationUri;
    String version = "";
    int playerLevel = 0;
    private String currency;
    private ArrayList<ThirdLogin> lstThirdLogin = new ArrayList<>();
    private String storeUri;
    private String integralWallUri;
    private String privacyUrl;
    private String debug;
    private String googleAdURI;
    private String displayCustomerCenter;
    private String privacynolanUrl;
    private boolean isInitialized;
    private boolean isTokenValid = false;
    // When set, an empty third-party login list is filled with a test entry
    private boolean isTestThirdLogin = false;
    private boolean isMarketInitialized;
    /**
     * Package-private, so code in this package can change token directly without updating
     * isTokenValid; only setToken keeps the two in step.
     */
    String token;

    public boolean getIsTokenValid() {
        return isTokenValid;
    }

    public String getToken() {
        return token;
    }

    /**
     * A null or empty token marks the token invalid and any other value marks it valid, e.g.
     * setToken("abc") sets the flag true and setToken("") sets it false.
     */
    public void setToken(String token) {
        this.token = token;
        this.isTokenValid = !StringUtil.isNullOrEmpty(token);
    }

    /**
     * Changes the flag without touching the token, so the flag and the stored token can disagree
     * until the next setToken.
     */
    public void setIsTokenValid(boolean isTokenValid) {
        this.isTokenValid = isTokenValid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int level) {
        playerLevel = level;
    }

    public void setAuthenticationUri(String authenticationUri) {
        this.authenticationUri = authenticationUri;
    }

    public String getAuthenticationUri() {
        return authenticationUri;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    public String getStoreUri() {
        return storeUri;
    }

    public void setIntegralWallUri(String integralWallUri) {
        this.integralWallUri = integralWallUri;
    }

    public String getIntegralWallUri() {
        return integralWallUri;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public String getDebug() {
        return debug;
    }

    public void setGoogleAdURI(String googleAdURI) {
        this.googleAdURI = googleAdURI;
    }

    public String getGoogleAdURI() {
        return googleAdURI;
    }

    public void setDisplayCustomerCenter(String displayCustomerCenter) {
        this.displayCustomerCenter = displayCustomerCenter;
    }

    public String getDisplayCustomerCenter() {
        return displayCustomerCenter;
    }

    public void setIsMarketInitialized(boolean isMarketInitialized) {
        this.isMarketInitialized = isMarketInitialized;
    }

    public boolean getIsMarketInitialized() {
        return isMarketInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    public boolean getIsInitialized() {
        return isInitialized;
    }

    public void setPrivacynolanUrl(String privacynolanUrl) {
        this.privacynolanUrl = privacynolanUrl;
    }

    public String getPrivacynolanUrl() {
        return privacynolanUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this object. The test
     * entry is added only while isTestThirdLogin is true and the list is null or empty. That flag
     * starts false and is private with no setter, so the list is normally returned as stored,
     * which can be null after setLstThirdLogin(null).
     */
    public ArrayList<ThirdLogin> getLstThirdLogin() {
        if ((lstThirdLogin == null || lstThirdLogin.size() == 0) && isTestThirdLogin) {
            initThirdLogin();
        }
        return lstThirdLogin;
    }

    private void initThirdLogin() {
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setId("qq");
        thirdLogin.setName("qq");
        thirdLogin.setIcon("https://pic.baike.soso.com/ugc/baikepic2/17564/20200529165300-1678029171_jpeg_1024_1024_36036.jpg/0");
        thirdLogin.setUsed("true");
        // The list can be null here after setLstThirdLogin(null), so it is created before the
        // entry is added.
        if (lstThirdLogin == null)
            lstThirdLogin = new ArrayList<>();
        lstThirdLogin.add(thirdLogin);
    }

    /**
     * Stores the given list itself, and null is accepted.
     */
    public void setLstThirdLogin(ArrayList<ThirdLogin> lstThirdLogin) {
        this.lstThirdLogin = lstThirdLogin;
    }
}
