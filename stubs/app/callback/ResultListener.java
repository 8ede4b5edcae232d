// Stand-in for AndroidX's Consumer (library code that can't be had here): the one method the callers use.
package app.callback;

public interface ResultListener {
    void accept(Object value);
}
