/*
 * Checks that AndroidUtil.removeChildren, with true as its last argument, also removes matches
 * inside child ViewGroups.
 */
package com.alrano.util.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    @Test
    public void removeChildrenAlsoTakesMatchesOutOfChildGroups() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout group = new FrameLayout(context);
        group.addView(new ImageView(context));
        root.addView(group);
        root.addView(new ImageView(context));
        // The predicate matches both ImageViews but not the nested FrameLayout. The FrameLayout
        // therefore stays as root's only child, while the ImageView inside it is removed.
        AndroidUtil.removeChildren(root, view -> view instanceof ImageView, true);
        assertEquals(1, root.getChildCount());
        assertEquals(0, group.getChildCount());
    }
}
