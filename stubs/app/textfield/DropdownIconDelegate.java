// Stand-in for Material TextInputLayout's DropdownMenuEndIconDelegate (library code that can't be had here): compiles the callers; no-op.
package app.textfield;

import android.widget.AutoCompleteTextView;

public class DropdownIconDelegate {
    public AutoCompleteTextView textView;
    public boolean popupShowing;

    public void setEndIconChecked(boolean checked) {
    }
}
