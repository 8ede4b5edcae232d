// Stand-in for Material's SnackbarManager.Callback (library code that can't be had here): compiles the callers; type only.
package f2;

public interface f {
}
