/*
 * Robolectric tests of UnityPlayer.reportSoftInputClosed, each run on a fresh player set as an
 * activity's content. Status 1 without hiding should forward the text and mark the input closed.
 * Hiding should record only the hidden flag, and status 2 should change nothing.
 */
package com.unity3d.player;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SoftInputTask: the engine's soft-input close, reported through the UnityPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SoftInputTaskTest {
    /**
     * The player is attached to a live activity, as Game_Slot does, before it is used.
     */
    UnityPlayer player() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer p = new UnityPlayer(a);
        a.setContentView(p);
        return p;
    }

    @Test
    public void typedTextIsForwardedAndStatusOneReportsClosed() {
        UnityPlayer p = player();
        p.reportSoftInputClosed("hello", false, 1);
        assertEquals("hello", p.inputString);
        assertTrue(p.softInputClosed);
        assertFalse(p.softInputHidden);
    }

    @Test
    public void closeHidesInputWithoutForwardingAndOtherStatusReportsNothing() {
        UnityPlayer p = player();
        // With hiding on, the typed text must not be forwarded even with status 0.
        p.reportSoftInputClosed("typed", true, 0);
        assertTrue(p.softInputHidden);
        assertNull(p.inputString);
        assertFalse(p.softInputClosed);
        p = player();
        // Null text with status 2 must leave all three fields unset.
        p.reportSoftInputClosed(null, false, 2);
        assertFalse(p.softInputHidden || p.softInputClosed);
        assertNull(p.inputString);
    }
}
