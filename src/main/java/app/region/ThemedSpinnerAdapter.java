/*
 * ArrayAdapter of string labels that restyles only the collapsed spinner view: 14sp dark text on
 * one line, ellipsized at the end, with dp-converted padding that is wider on the right. The first
 * constructor argument supplies dp conversion and the second is the adapter's Context.
 */
package app.region;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.BralaTec.vpnProxyz.MainActivity;

import java.util.ArrayList;

/** Themed spinner adapter (no dropdown view override — uses default list item). */
public final class ThemedSpinnerAdapter extends ArrayAdapter<String> {

    public final MainActivity activity;

    public ThemedSpinnerAdapter(MainActivity mainActivity, MainActivity ctx, ArrayList<String> labels) {
        super(ctx, android.R.layout.simple_spinner_item, labels);
        this.activity = mainActivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(activity.dp(14), activity.dp(12), activity.dp(44), activity.dp(12));
        return tv;
    }
}
