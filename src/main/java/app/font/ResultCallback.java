/*
 * Consumer for finished font loads, picked by kind. Kind 0 passes one result to its single
 * payload, using a -3 result in place of null. The other kind fans one result out to every
 * listener queued in TypefaceLoader.pendingRequests under the payload key.
 */
package app.font;

import android.util.ArrayMap;

import androidx.emoji2.text.s_2;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ResultCallback implements Consumer {
    public final int kind;
    public final Object payload;


    public ResultCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                FontLoadResult result = (FontLoadResult) value;
                if (result == null) {
                    result = new FontLoadResult(-3);
                }
                ((s_2) this.payload).D(result);
                return;
            default:
                FontLoadResult loaded = (FontLoadResult) value;
                ArrayList listeners;
                // The list is taken and removed under TypefaceLoader.lock, so no other thread can
                // add to it after it has been drained. The listeners then run outside the lock.
                synchronized (TypefaceLoader.lock) {
                    ArrayMap<String, Object> pending = TypefaceLoader.pendingRequests;
                    Object queued = pending.getOrDefault((String) this.payload, null);
                    // No entry means the key was already drained, so this result is dropped.
                    if (queued == null) {
                        return;
                    }
                    listeners = (ArrayList) queued;
                    pending.remove((String) this.payload);
                }
                for (int i = 0; i < listeners.size(); i++) {
                    ((Consumer) listeners.get(i)).accept(loaded);
                }
        }
    }
}
