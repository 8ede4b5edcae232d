// Stand-in for AndroidX EmojiCompat's MetadataRepoLoaderCallback plus its file-mapping and metadata helpers (library code that can't be had here): compiles the callers.
package app.dispatch;

import android.content.Context;
import android.net.Uri;

import androidx.emoji2.text.w_2;

import java.nio.MappedByteBuffer;

public abstract class FontLoadCallback {
    public abstract void onLoaded(w_2 repo);

    public abstract void onFailed(Throwable throwable);

    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        return null;
    }

    public static Object readMetadata(MappedByteBuffer buffer) {
        return null;
    }
}
