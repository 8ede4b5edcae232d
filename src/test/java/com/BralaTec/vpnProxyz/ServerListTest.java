/*
 * Tests how the main screen fills the server spinner and remembers the chosen node. The first test
 * sees three servers plus an auto entry, picks the node at position 2, and relaunches with the
 * servers down to show that the saved list and selection appear at once. The other tests cover
 * having no list at all and a saved id that is no longer listed.
 */
package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the server list and the choice of a node. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static Spinner spinner(MainActivity activity) {
        return activity.findViewById(R.id.spinner_server_list);
    }

    @Test
    public void cloudListShowsAndTheChosenNodeIsKept() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        Spinner spinner = spinner(activity);
        // Four entries are the auto entry at position 0 plus three nodes, which matches the count
        // of 3 in the title.
        assertEquals(4, spinner.getCount());
        assertEquals(activity.getString(R.string.server_auto), spinner.getItemAtPosition(0));
        assertEquals("Tokyo", spinner.getItemAtPosition(1));
        assertEquals(activity.getString(R.string.server_title, 3), "" + activity.tvServerTitle.getText());

        // The listener is called directly with position 2 and id 2, so the toast is ready to read
        // at once without waiting for a layout pass.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertEquals(activity.getString(R.string.server_node_changed, "Singapore"), ShadowToast.getTextOfLatestToast());

        // The next start shows the saved list at once, with the node selected, before the cloud answers.
        AppHost.serversDown();
        MainActivity next = AppHost.launch();
        assertEquals(4, spinner(next).getCount());
        assertEquals(2, spinner(next).getSelectedItemPosition());
        // Position 2 maps to server id 2 here, while the auto entry at position 0 maps to -1, as
        // the last test shows.
        assertEquals(2, next.selectedServerId);
        // The title is compared only after settling, once the launch's pending work has run.
        AppHost.settle();
        assertEquals(next.getString(R.string.server_title, 3), "" + next.tvServerTitle.getText());
    }

    @Test
    public void withNoListAnywhereTheTitleSaysLoadingFailed() throws Exception {
        AppHost.serversDown();
        MainActivity activity = AppHost.mainScreen();
        assertEquals(activity.getString(R.string.server_load_failed), "" + activity.tvServerTitle.getText());
        // With nothing loaded, even the auto entry is absent, so the count is 0 rather than 1.
        assertEquals(0, spinner(activity).getCount());
    }

    @Test
    public void aSavedNodeNoLongerListedFallsBackToAuto() throws Exception {
        // Id 99 is saved before launch and matches no listed node, so the selection falls back to
        // position 0 and id -1.
        new ConfigManager(RuntimeEnvironment.getApplication()).saveSelectedServer(99);
        MainActivity activity = AppHost.mainScreen();
        assertEquals(0, spinner(activity).getSelectedItemPosition());
        assertEquals(-1, activity.selectedServerId);
    }
}
