/*
 * Shows a loading indicator that is inflated from a layout into this FrameLayout, in one of two
 * modes chosen by _isUseDialog. In dialog mode, show() lazily creates an MgDialog whose content is
 * this view and copies outsideView and the four behaviour flags into it. hide() then detaches the
 * view and dismisses and drops that dialog. In inline mode, both calls only toggle this view's
 * visibility between VISIBLE and GONE. The flags are read at show time, so set them before calling
 * show().
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrano.unityandroidinteropmodule.R;

/**
 * 加载条
 */
public class MgLoadingBar extends FrameLayout {
    /**
     * Every other constructor chains into this one, so the layout is inflated exactly once per
     * instance.
     */
    public MgLoadingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    ViewGroup  contentRoot;
    /**
     * Copied onto the dialog on every show(), so assigning it takes effect at the next show and
     * does nothing in inline mode.
     */
    public ViewGroup outsideView;
    MgDialog loadingDialog;
    /**
     * Read by both show() and hide() on each call. Change it only while the bar is hidden, so that
     * a hide() takes the same path as the show() before it.
     */
    boolean _isUseDialog = true;
    public boolean isUseDialog() {
        return _isUseDialog;
    }
    public void setUseDialog(boolean useDialog) {
        this._isUseDialog = useDialog;
    }

    /**
     * This flag and the three below it are stored only here and pushed into the dialog by show().
     * A change made while the dialog is up has no effect until the next show(), and inline mode
     * ignores all of them.
     */
    boolean _isCanceledOnTouchOutside = false;
    public boolean isCanceledOnTouchOutside() {
        return _isCanceledOnTouchOutside;
    }
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this._isCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    boolean _isCancelable = true;
    public boolean isCancelable() {
        return _isCancelable;
    }
    public void setCancelable(boolean cancelable) {
        this._isCancelable = cancelable;
    }

    boolean _isBackgroundVisible = false;
    public boolean isBackgroundVisible() {
        return _isBackgroundVisible;
    }
    public void setBackgroundVisible(boolean backgroundVisible) {
        this._isBackgroundVisible = backgroundVisible;
    }

    boolean _isOutsideClickable = true;
    public boolean isOutsideClickable() {
        return _isOutsideClickable;
    }
    public void setOutsideClickable(boolean outsideClickable) {
        this._isOutsideClickable = outsideClickable;
    }

    public MgLoadingBar(Context context) { this(context, null); }
    public MgLoadingBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MgLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) { this(context, attrs, defStyleAttr, 0); }

    /**
     * In dialog mode with no dialog created yet, this does nothing.
     */
    public void hide(){
        if (_isUseDialog){
            if (loadingDialog != null) {
                // The view is detached first so that a later show() can make it the content of a
                // new dialog, because Android will not add a view that still has a parent.
                if (getParent() != null) {
                    ((ViewGroup)getParent()).removeView(this);
                }

                loadingDialog.dismiss();
                // Cleared so that the next show() builds a fresh dialog instead of reusing the
                // dismissed one.
                loadingDialog = null;
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void show(){
        if (_isUseDialog){
            // Repeated show() calls without a hide() in between reuse the same dialog and only
            // refresh its settings.
            if (loadingDialog == null) {
                loadingDialog = new MgDialog(getContext());
                loadingDialog.setContentView(this);
            }

            // The settings are applied on every show(), so values changed since the dialog was
            // built still reach it.
            loadingDialog.outsideView = outsideView;
            loadingDialog.setCancelable(_isCancelable);
            loadingDialog.setBackgroundVisible(_isBackgroundVisible);
            loadingDialog.setCanceledOnTouchOutside(_isCanceledOnTouchOutside);
            loadingDialog.setOutsideClickable(_isOutsideClickable);
            loadingDialog.show();
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void initView(Context context,AttributeSet attrs) {
        inflate(context, R.layout.loading_bar,this);
    }
}
