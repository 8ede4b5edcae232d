/*
 * Drives the contact dialog on the main screen under Robolectric. The reward button opens the
 * feedback dialog, and the contact button opens a dialog whose rows either copy a handle to the
 * clipboard with a toast or start an activity. A second test follows the about and privacy links
 * out of that dialog. Each test gets a fresh main screen from setUp and reads dialogs through
 * ShadowAlertDialog's most recently shown one.
 */
package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 (contact us and feedback) and 9 (about and privacy policy). */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Set again in setUp before every test, so no dialog or clipboard state is carried between
     * tests through this field.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        activity = AppHost.mainScreen();
    }

    private String clipboard() {
        // This reads only the first item of the primary clip, so it throws if nothing has been
        // copied yet. The "" prefix turns the CharSequence into a String for assertEquals.
        return "" + activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void contactRowsOpenAppsOrCopy() {
        // The feedback dialog is checked only by its title before the contact dialog replaces it
        // as the latest dialog.
        activity.findViewById(R.id.btnRewardAd).performClick();
        assertEquals(activity.getString(R.string.feedback_dialog_title), "" + shadowOf(latest()).getTitle());
        activity.findViewById(R.id.btnContact).performClick();
        AlertDialog dialog = latest();
        assertEquals(activity.getString(R.string.contact_title), "" + shadowOf(dialog).getTitle());
        TextView telegram = dialog.findViewById(R.id.row_telegram);
        assertEquals("Telegram: @vpn_support", "" + telegram.getText());
        assertEquals("QQ: 100000001", "" + ((TextView) dialog.findViewById(R.id.row_qq)).getText());

        // No package is installed yet on the shadow package manager, so the tap falls back to
        // copying the handle and showing the copied toast.
        telegram.performClick();
        assertEquals("@vpn_support", clipboard());
        assertEquals(activity.getString(R.string.contact_tg_copied), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.row_qq).performClick();
        assertEquals("100000001", clipboard());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.telegram.messenger";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        telegram.performClick();
        assertEquals("tg://resolve?domain=vpn_support", "" + shadowOf(activity).getNextStartedActivity().getData());

        dialog.findViewById(R.id.row_email).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // activity started after it.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@vpn-service.example", "" + email.getData());
        dialog.findViewById(R.id.row_website).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://vpn-service.example", "" + website.getData());
    }

    @Test
    public void aboutAndPrivacyOpenFromTheContactDialog() {
        activity.findViewById(R.id.btnContact).performClick();
        AlertDialog contact = latest();
        // Opening the about dialog must close the contact dialog first, which the next assertion
        // checks.
        contact.findViewById(R.id.link_about).performClick();
        assertFalse(contact.isShowing());
        AlertDialog about = latest();
        assertEquals(activity.getString(R.string.about_title), "" + shadowOf(about).getTitle());
        String body = "" + shadowOf(about).getMessage();
        // The body is passed as the failure message, so a missing line prints the whole text.
        assertTrue(body, body.contains("Version 1.0.0") && body.contains("Email: support@vpn-service.example"));
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Work posted by the button only runs once the main looper is idled, so the clipboard is
        // read after this.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was copied earlier in this test, so the QQ number on the clipboard shows the
        // about dialog's negative button did the copy.
        assertEquals("100000001", clipboard());
        assertEquals(activity.getString(R.string.contact_qq_copied), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnContact).performClick();
        // The first contact dialog was closed by the about link, so a new one is opened here
        // before the privacy link is clicked.
        latest().findViewById(R.id.link_privacy).performClick();
        assertEquals(activity.getString(R.string.menu_privacy_policy), "" + shadowOf(latest()).getTitle());
        assertEquals(activity.getString(R.string.privacy_policy_text), "" + shadowOf(latest()).getMessage());
    }
}
