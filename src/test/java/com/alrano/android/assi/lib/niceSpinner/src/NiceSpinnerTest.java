/*
 * Drives NiceSpinner in a Robolectric activity. It covers selection before and after data is
 * attached and an out-of-range index. It also covers a pick made through the drop-down, which must
 * reach the listener and update both the selected item and the text.
 */
package com.alrano.android.assi.lib.niceSpinner.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NiceSpinnerTest {
    @Test
    public void selectionFollowsTheDataAndThePickedItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NiceSpinner spinner = new NiceSpinner(activity);
        activity.setContentView(spinner);
        spinner.setSelectedIndex(0);
        // With no data attached, there is no selected item.
        assertNull(spinner.getSelectedItem());

        spinner.attachDataSource(Arrays.asList("anna", "bert", "carl"));
        assertEquals("anna", spinner.getSelectedItem());
        // Index 3 is past the three items; the shown text stays on the first.
        spinner.setSelectedIndex(3);
        assertEquals("anna", spinner.getText().toString());

        final String[] picked = new String[1];
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = ((TextView) view).getText() + "@" + position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.performClick();
        // Lets the main looper show the popup before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is private; reflection reaches it to click an item as a tap would.
        Field popup = NiceSpinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(spinner)).performItemClick(2);
        assertEquals("carl@2", picked[0]);
        assertEquals("carl", spinner.getSelectedItem());
        assertEquals("carl", spinner.getText().toString());
        // Picking leaves the item order as it was.
        assertEquals("bert", spinner.getItem(1));
    }
}
