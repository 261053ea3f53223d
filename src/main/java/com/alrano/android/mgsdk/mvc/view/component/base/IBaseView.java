/*
 * Minimal show/hide contract that BaseView implements through its visibility override.
 */
package com.alrano.android.mgsdk.mvc.view.component.base;

public interface IBaseView {
    void show();
    void hide();
}//class
