/*
 * Signs two accounts in one after the other, then restarts the app with the in-memory auth info
 * cleared. The continue screen's spinner must show the latest account first and list both saved
 * accounts. Picking one must fill the user name, and continuing must sign that account in.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alrano.android.assi.lib.niceSpinner.src.NiceSpinner;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.unityandroidinteropmodule.R;

import java.lang.reflect.Field;

import org.junit.Test;

public class ContinueLoginTest extends SdkTestBase {
    /** Opens the spinner's drop-down and taps an item, as the user does. */
    static void pick(NiceSpinner spinner, int position) throws ReflectiveOperationException {
        // Clicking opens the drop-down; mPopup is private, so reflection reaches its list to click
        // the item.
        spinner.performClick();
        Field popup = NiceSpinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(spinner)).performItemClick(position);
    }

    @Test
    public void aSavedAccountChosenInTheSpinnerSignsInAfterARestart() throws Exception {
        startApp();
        String first = newAccountName();
        String second = newAccountName();
        createAccount(first, "secret1");
        createAccount(second, "secret2");
        signIn(askLogin().loginView_Main, first, "secret1");
        waitFor(() -> !shown(loginPanel()));
        LoginView panel = askLogin();
        // Leaves the continue screen for the main one to enter the second account.
        panel.loginView_Sign_Continue.findViewById(R.id.switchToMain).performClick();
        signIn(panel.loginView_Main, second, "secret2");
        waitFor(() -> !shown(loginPanel()));
        // Waits until the saved file holds both accounts, so the restart has them to read.
        waitFor(() -> MgControllerManager.getInstance().getAppController().loadOAuthFileInfo().ComboUserList.size() == 2);

        // a new start reads the saved accounts from the OAuth file again
        app.pause().stop().destroy();
        // Dropping the held info makes the next start load it from the file.
        MgModelManager.getInstance().setAuthFileInfo(null);
        startApp();
        panel = askLogin();
        assertTrue(shown(panel.loginView_Sign_Continue));
        NiceSpinner spinner = panel.loginView_Sign_Continue.findViewById(R.id.userNameCombobox);
        // The last account signed in is the one shown.
        assertEquals(second, spinner.getText().toString());
        pick(spinner, 1);
        assertEquals(first, ((TextView) panel.loginView_Sign_Continue.findViewById(R.id.userName)).getText().toString());

        panel.loginView_Sign_Continue.findViewById(R.id.continueLogin).performClick();
        waitFor(() -> !shown(loginPanel()));
        assertEquals(first, MgModelManager.getInstance().getUserInfo().getAccount());
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
    }
}
