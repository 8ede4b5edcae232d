// Stand-in for a library trace-level flag (library code that can't be had here): a plain static int.
package app.trace;

public class TraceFlags {
    public static int level;
}
