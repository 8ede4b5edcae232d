// Stand-in for a Material library Handler.Callback (library code that can't be had here): no
// message is ever sent to it, so it handles none.
package f2;

import android.os.Handler;
import android.os.Message;

public final class c_2 implements Handler.Callback {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
