// Stand-in for AndroidX SimpleArrayMap (library code that can't be had here): a plain java.util.HashMap.
package app.collection;

import java.util.HashMap;

public class CompactMap extends HashMap<String, Object> {
}
