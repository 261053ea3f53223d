/*
 * Checks how the login panel opens and three of its custom views. The page's notify "login" call
 * must open the panel on its main screen, and an MgDialog set to cancel on an outside touch must
 * close on one. A ViewFlipperEx without flip animations must still switch to a given child, and a
 * HyperLinkTextView's command link must reach its handler.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.android.mgsdk.mvc.view.component.custom.MgDialog;
import com.alrano.android.mgsdk.mvc.view.component.custom.ViewFlipperEx;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPanelTest extends SdkTestBase {
    @Test
    public void thePagesLoginRequestShowsTheLoginPanel() {
        startApp();
        // The panel stays hidden until the page asks for it.
        assertFalse(shown(loginPanel()));
        callPage(gamePage(), "external", "notify", "login");
        waitFor(() -> shown(loginPanel()));
        assertTrue(shown(loginPanel().loginView_Main));
    }

    @Test
    public void aDialogCanceledOnTouchOutsideClosesOnAnOutsideTouch() {
        MgDialog dialog = new MgDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // A touch down at (-100, -100) lies outside the dialog's window.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
        // Gives the dismissal 30 ms of main-looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFlipperWithNoFlipAnimationsStillSwitchesChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewFlipperEx flipper = new ViewFlipperEx(activity);
        flipper.addView(new View(activity));
        View second = new View(activity);
        flipper.addView(second);
        // Selects the child by view, not by index.
        flipper.setDisplayedChild(second);
        assertTrue(flipper.getCurrentView() == second);
    }

    @Test
    public void aLinkSetInCodeReachesTheCommandHandler() {
        HyperLinkTextView link = new HyperLinkTextView(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> commands = new ArrayList<>();
        link.cmdHandler.add((sender, command) -> commands.add(command));
        // The link carries a command in its href; the handler must receive just the command name,
        // bindEmail.
        link.setHtmlText("<a href=\"app://command/bindEmail\">Bind email</a>");
        Spanned text = (Spanned) link.getText();
        // Clicks every span, so a stray extra link would show up as a second command.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(link);
        }
        assertEquals(Collections.singletonList("bindEmail"), commands);
    }
}
