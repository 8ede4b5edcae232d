// Stand-in for AppCompat's DropDownListView (library code that can't be had here): type only.
package k;

public class v1 {
}
