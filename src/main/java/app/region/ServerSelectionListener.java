/*
 * Maps a spinner position to a server id through the parallel serverIds list and calls
 * onServerSelected only when that id differs from selectedServerId, so re-selecting the current
 * entry does nothing. serverIds must line up index for index with the spinner items, or
 * get(position) picks the wrong id or throws.
 */
package app.region;

import android.view.View;
import android.widget.AdapterView;

import com.BralaTec.vpnProxyz.MainActivity;

import java.util.ArrayList;

/** Server picker spinner listener — applies selection only when it changes. */
public final class ServerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;
    public final ArrayList<Integer> serverIds;

    public ServerSelectionListener(MainActivity ctx, ArrayList<Integer> ids) {
        this.activity = ctx;
        this.serverIds = ids;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int selected = serverIds.get(position);
        if (selected != activity.selectedServerId) {
            activity.onServerSelected(selected);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
