// Stand-in for Material TextInputLayout's ClearTextEndIconDelegate (library code that can't be had here): no-op.
package app.textfield;

public class ClearIconDelegate {
    public void animateIcon(boolean show) {
    }
}
