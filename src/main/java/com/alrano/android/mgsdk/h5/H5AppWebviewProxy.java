/*
 * Webview proxy that sizes the H5 app from CSS pixel dimensions and attaches its view to the
 * current activity when opened. -1 for a dimension means the full display size, and the back
 * action shows the exit dialog instead of navigating.
 */
package com.alrano.android.mgsdk.h5;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.alrano.android.assi.webview.MgWebViewProxy;
import com.alrano.util.android.ICurrentActivityResolver;

/**
 * webview proxy that shows the H5 app in the current activity
 *
 */
public class H5AppWebviewProxy extends MgWebViewProxy {

    public H5AppWebviewProxy(ICurrentActivityResolver currentActivityResolver,int widthCssPx,int heightCssPx){
        init(currentActivityResolver,widthCssPx,heightCssPx);
    }

    public void init(ICurrentActivityResolver currentActivityResolver,int widthCssPx,int heightCssPx){
        isSupportMultiWindow = true;
        setCurrentActivityResolver(currentActivityResolver);
        initSizeByCssPx(widthCssPx,heightCssPx);
    }

    /**
     * CSS pixels become physical pixels through density; the view is capped at the display, and
     * the initial scale is the smaller axis ratio, never above 1. Example: density 2, widthCssPx
     * 720, heightCssPx -1, display 1080x1920 gives pw 1440, webViewWidth 1080, scaleX 0.75, scaleY
     * 1, so both initial scales are 0.75.
     */
    void initSizeByCssPx(int widthCssPx,int heightCssPx){
        DisplayMetrics displayMetrics = getDisplayMetrics();

        float scaleX =1f;
        float scaleY =1f;
        if(widthCssPx == -1){
            webViewWidth =displayMetrics.widthPixels;
        } else{
            float pw =widthCssPx*displayMetrics.density;

            webViewWidth = Math.min((int)pw,displayMetrics.widthPixels);
            scaleX = displayMetrics.widthPixels / pw;
        }

        if(heightCssPx == -1){
            webViewHeight =displayMetrics.heightPixels;
        } else{
            float ph =heightCssPx*displayMetrics.density;

            webViewHeight =Math.min((int)ph,displayMetrics.heightPixels);
            scaleY = displayMetrics.heightPixels / ph;
        }

        float lessScale = (scaleX<scaleY?scaleX:scaleY);
        if(lessScale >1){
            lessScale =1;
        }
        initialScaleX = lessScale;
        initialScaleY = lessScale;
    }

    public H5AppWebviewProxy(ICurrentActivityResolver currentActivityResolver){
        this(currentActivityResolver,-1,-1);
    }

    @Override
    public void open() {
        super.open();

        // Adds the root only while it has no parent, so opening again does not attach it twice.
        if(webview.getWebviewRoot().getParent() == null)
            getCurrentActivity().addContentView(webview.getWebviewRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void open(String url) {
        super.open(url);

        if(webview.getWebviewRoot().getParent() == null)
            getCurrentActivity().addContentView(webview.getWebviewRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returning true consumes the back action; the exit dialog decides whether to quit.
     */
    @Override
    public boolean onGoback() {
        H5AppManager.getInstance().showExitGameDialog(getCurrentActivity());
        return true;
    }

}
