// Stand-in for AndroidX WindowInsetsCompat (library code that can't be had here): type only.
package app.view;

public class InsetsState {
}
