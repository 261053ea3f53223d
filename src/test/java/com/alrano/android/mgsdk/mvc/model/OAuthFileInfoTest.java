/*
 * Checks that OAuthFileInfo keeps its saved accounts and its User field across toXML and fromXML.
 */
package com.alrano.android.mgsdk.mvc.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthFileInfoTest {
    @Test
    public void keepsTheThreeLatestAccountsLatestFirstThroughTheFile() {
        OAuthFileInfo info = new OAuthFileInfo();
        // A new instance gives null, not an empty array.
        assertNull(info.getAccounts());
        info.addUserAccountPsd("a", "1");
        info.addUserAccountPsd("b", "2");
        info.addUserAccountPsd("c", "3");
        // Adding "a" again moves it to the front with its new password. Adding "d" then takes the
        // list past three, so the oldest entry, "b", drops out, leaving d, a, c.
        info.addUserAccountPsd("a", "9");
        info.addUserAccountPsd("d", "4");
        info.User = "10001";

        OAuthFileInfo read = new OAuthFileInfo();
        read.fromXML(info.toXML());
        assertEquals("10001", read.User);
        assertArrayEquals(new String[]{"d", "a", "c"}, read.getAccounts());
        assertEquals("9", read.findPsdByAccount("a"));
        assertNull(read.findPsdByAccount("b"));
    }

    @Test
    public void accountsSavedWithNoUserComeBack() {
        OAuthFileInfo info = new OAuthFileInfo();
        info.addUserAccountPsd("a", "1");

        OAuthFileInfo read = new OAuthFileInfo();
        read.fromXML(info.toXML());
        // With no User set, fromXML leaves it null while the accounts still come back.
        assertNull(read.User);
        assertArrayEquals(new String[]{"a"}, read.getAccounts());
    }
}
