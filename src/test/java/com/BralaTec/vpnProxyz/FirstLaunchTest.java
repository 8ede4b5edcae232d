/*
 * Checks the first-launch privacy prompt and the daily traffic grant. Accepting dismisses the
 * prompt, stores privacy_accepted in app_prefs, builds the main screen and shows the bonus toast,
 * and a later launch shows no prompt. Declining is caught by a temporary SecurityManager that
 * turns System.exit into an exception, so the test can still check that the activity is finishing
 * and that nothing was stored. The allowance test writes traffic_prefs directly to act as a spent
 * balance and then as an earlier date.
 */
package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (privacy prompt) and the daily free allowance of job 2. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * 2 × 1024 × 1024 × 1024 = 2147483648, which is one past Integer.MAX_VALUE. The L on the first
     * factor makes the product long, where int arithmetic would wrap to -2147483648.
     */
    private static final long TWO_GIB = 2L * 1024 * 1024 * 1024;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE, and these are the same preference files the app writes, so the
        // test reads its stored state directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void acceptOpensMainScreenAndIsNotAskedAgain() {
        MainActivity activity = AppHost.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The main layout is not inflated while the prompt is open, so the start button does not
        // exist yet.
        assertNull(activity.findViewById(R.id.btnStart));

        dialog.findViewById(R.id.btn_accept_privacy).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(prefs("app_prefs").getBoolean("privacy_accepted", false));
        assertNotNull(activity.findViewById(R.id.btnStart));
        assertEquals(activity.getString(R.string.splash_received_bonus), ShadowToast.getTextOfLatestToast());

        // After the reset, any dialog seen on the next launch must be new, so a null result proves
        // the prompt was skipped.
        ShadowAlertDialog.reset();
        MainActivity again = AppHost.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(again.findViewById(R.id.btnStart));
    }

    @Test
    @SuppressWarnings("removal")
    public void declineClosesTheAppAndRecordsNothing() {
        MainActivity activity = AppHost.launch();
        // The previous manager is restored in finally, otherwise exits would stay blocked for
        // every later test in the same JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so the catch block can assert that the
                // app exited with 0.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_close_privacy).performClick();
            // Reached only if the close button returned without calling exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is already finishing when exit is attempted, so it was finished before the
        // exit call.
        assertTrue(activity.isFinishing());
        assertFalse(prefs("app_prefs").contains("privacy_accepted"));
    }

    @Test
    public void allowanceIsGrantedOncePerDay() throws Exception {
        AppHost.mainScreen();
        SharedPreferences traffic = prefs("traffic_prefs");
        assertEquals(TWO_GIB, traffic.getLong("total_traffic", 0));

        // Same day: what is left stays, no second grant.
        traffic.edit().putLong("total_traffic", 5L).commit();
        // commit writes synchronously, so the next launch sees 5. Resetting toasts makes the null
        // check below show that no grant toast appeared.
        ShadowToast.reset();
        AppHost.mainScreen();
        assertEquals(5L, traffic.getLong("total_traffic", 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A new date resets the balance and grants again.
        traffic.edit().putString("last_date", "2000-01-01").commit();
        AppHost.mainScreen();
        // The older stored date counts as a new day, so the balance of 5 is replaced by a full
        // TWO_GIB rather than added to it.
        assertEquals(TWO_GIB, traffic.getLong("total_traffic", 0));
    }
}
