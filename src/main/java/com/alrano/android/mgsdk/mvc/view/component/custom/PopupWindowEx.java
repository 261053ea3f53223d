/*
 * A focusable popup that is centred over the activity's decor view and swallows touches that land
 * outside its content. Call showAtCenterOfScreen to show any view at its own size. Call
 * showAtCenterOfRoot to place a view in a full-window FrameLayout owned by the popup, with CENTER
 * gravity. The constructor sets wrap-content sizing, and each show call resets the width and
 * height to match the view it is given.
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PopupWindowEx extends PopupWindow {
    Activity activity;
    FrameLayout root;
    /**
     * The popup starts focusable and not outside-touchable, with no background drawable and sized
     * to wrap its content.
     */
    public PopupWindowEx(Activity activity) {
        super (activity);
        this.activity = activity;
        this.setOutsideTouchable(false);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);

        // 拦截落在内容区域之外的触摸事件
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Converts the raw screen touch into coordinates local to the touched view. For
                // example, with the view at screen (100, 200) and size 300x100, a touch at (150,
                // 250) gives (50, 50), which is inside, so the event passes through.
                int[] pos = new int[2];
                v.getLocationOnScreen(pos);
                float x = event.getRawX() - pos[0];
                float y = event.getRawY() - pos[1];
                if (x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight()) {
                    return false;
                }
                // Returning true consumes the touch. Because the checks are strict, points exactly
                // on the left or top edge count as outside.
                return true;
            }
        });

        // The shared wrapper that showAtCenterOfRoot fills. It holds at most one child at a time.
        root = new FrameLayout(activity);
        root.setBackground(new ColorDrawable(0xffffff00));
        root.setClickable(false);
        root.setClipChildren(false);
    }

    /**
     * contentView must not already have a parent. The cast is sound because FrameLayout.addView
     * converts the child's params to FrameLayout.LayoutParams.
     */
    public void showAtCenterOfRoot(View contentView) {
        root.removeAllViews();
        root.addView(contentView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(layoutParams);
        // Root spans the window, and CENTER gravity places the content in its middle.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtCenterOfScreen(root);
    }

    /**
     * The content is replaced only when it differs from the current one. The popup is then shown
     * at the centre of the window's decor view with zero offset.
     */
    public void showAtCenterOfScreen(View contentView) {
        if (contentView != root) {
            // Any view other than root is sized to itself.
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (this.getContentView() != contentView) {
            this.setContentView(contentView);
        }

        Window window = activity.getWindow();
        showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);
    }
}
