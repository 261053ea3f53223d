/*
 * Presses back on MainActivity and checks the exit dialog. Cancel closes it and leaves both the
 * activity and its task alive, while OK finishes and removes the app's tasks. The activity
 * manager's shadow is given a single AppTask so that there is a task to end.
 */
package com.mg.yourcompany;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.alrano.android.mgsdk.SdkTestBase;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

public class ExitDialogTest extends SdkTestBase {
    /**
     * Sends a back key press to onKeyDown and returns the latest dialog, which is the one that
     * press opened.
     */
    static AlertDialog pressBack(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksFirstCancelStaysAndOkEndsTheAppsTasks() {
        MainActivity activity = startApp();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));

        AlertDialog dialog = pressBack(activity);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(task).isFinishedAndRemoved());

        AlertDialog again = pressBack(activity);
        // The second back press builds a new dialog rather than showing the first one again.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The task is ended only after the click has been handled, so its removal is polled.
        waitFor(() -> shadowOf(task).isFinishedAndRemoved());
    }
}
