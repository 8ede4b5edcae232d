// Stand-in for AndroidX RequestExecutor's thread factory (library code that can't be had here): a plain new Thread.
package app.font;

import java.util.concurrent.ThreadFactory;

public class FontThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }
}
