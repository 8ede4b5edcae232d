/*
 * Runs the app once from a fresh start and prints to standard output what the privacy dialog and
 * then the main screen show. It is a readable walkthrough with no assertions. It accepts the
 * prompt, waits until the server spinner holds more than one entry, then prints the latest toast,
 * the action bar title, the text of eight views looked up by id, and every spinner item.
 */
package com.BralaTec.vpnProxyz;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launches the app with the stand-in servers and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost.start();
        MainActivity activity = AppHost.launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== First launch: privacy dialog");
        // android.R.id.content is the dialog's content root. print walks it recursively and writes
        // each non-empty text.
        print(privacy.findViewById(android.R.id.content));

        System.out.println("== Tap \"" + text(privacy.findViewById(R.id.btn_accept_privacy)) + "\"");
        privacy.findViewById(R.id.btn_accept_privacy).performClick();
        // The spinner is looked up only after accepting, because the main layout exists only from
        // then on.
        Spinner servers = activity.findViewById(R.id.spinner_server_list);
        // Waiting for more than one entry, since the auto entry alone makes a count of 1, means at
        // least one real server has arrived.
        AppHost.waitFor(() -> servers != null && servers.getCount() > 1);
        System.out.println("== Main screen");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("title: " + activity.getActionBar().getTitle());
        for (int id : new int[] {R.id.tv_server_title, R.id.btnStart, R.id.tv_vpn_status, R.id.tv_log,
                R.id.tv_activation_status, R.id.btn_activate, R.id.btnContact, R.id.btnRewardAd}) {
            // getResourceEntryName prints the id's name, such as btnStart, before each view's
            // text.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + text(activity.findViewById(id)));
        }
        for (int i = 0; i < servers.getCount(); i++) {
            System.out.println("server " + i + ": " + servers.getItemAtPosition(i));
        }
    }

    private static void print(android.view.View view) {
        if (view instanceof TextView) {
            // Empty TextViews are skipped, and views that are neither text nor groups are ignored.
            if (((TextView) view).length() > 0) System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static String text(android.view.View view) {
        // Every id passed in must be a TextView, since any other view throws ClassCastException
        // here.
        return String.valueOf(((TextView) view).getText());
    }
}
