// Stand-in for an obfuscated AndroidX Fragment special-effects class (library code that can't be had here): type only.
package androidx.fragment.app;

public class k_2 {
}
