// Stand-in for an obfuscated AndroidX holder class (library code that can't be had here): compiles the callers; b holds a callback or menu.
package androidx.emoji2.text;

public class o_2 {
    public Object b;
}
