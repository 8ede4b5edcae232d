// Stand-in for AndroidX FontRequest (library code that can't be had here): type only.
package app.query;

public class FontQuery {
}
