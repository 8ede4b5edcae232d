// Stand-in for an obfuscated library list owner (library code that can't be had here): type only.
package app.ui;

public interface ListOwner {
}
