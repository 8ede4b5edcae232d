/*
 * Runs one deferred step chosen by an integer kind against a single target object, casting the
 * target to the type that kind expects. Kind 0 recreates an activity; below API 28 it can use
 * reflective hooks from ActivityRecreator and posts ActionRunner tasks to the main handler before
 * and after the relaunch. Kind 4 loads a font, builds its metadata, and reports success or failure
 * to a callback that is read under the loader's lock. The remaining kinds each forward to one call
 * on the target, such as menu invalidation, lifecycle events, side-sheet settling or text-field
 * icon updates.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import androidx.emoji2.text.t_2;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.v_2;

import app.drag.DragHelper;
import app.font.FontInfo;
import app.sheet.SettleRunnable;
import app.textfield.ClearIconDelegate;
import app.textfield.DropdownIconDelegate;
import app.typeface.TypefaceFactory;
import app.ui.DeferredAction;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

// Generic runnable dispatcher
public final class TaskRunner implements Runnable {
    /**
     * Kinds 0 to 8 have their own case; any other value runs the dropdown-icon branch.
     */
    public final int kind;
    public final Object target;

    /**
     * The target must match the type the chosen case casts to, or run throws ClassCastException.
     */
    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreator.mainHandler;
                    Method relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate is used and the reflective path is skipped.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // Recreate through the activity thread via reflection when the hooks are available
                        if ((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1 || relaunchMethod != null)
                                && (ActivityRecreator.performStopActivity2ParamsMethod != null
                                || ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                            try {
                                // A null token or activity thread also falls through to the plain
                                // recreate.
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        handler.post(new ActionRunner(callbacks, 0, token));
                                        // Only O and O_MR1 relaunch through the reflective method
                                        // with nine arguments; other versions below P call
                                        // recreate while the callbacks are registered.
                                        boolean relaunchDirectly = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                                        try {
                                            if (relaunchDirectly) {
                                                Integer zero = 0;
                                                Object[] args = new Object[9];
                                                args[0] = token;
                                                args[1] = null;
                                                args[2] = null;
                                                args[3] = zero;
                                                Boolean no = Boolean.FALSE;
                                                args[4] = no;
                                                args[5] = null;
                                                args[6] = null;
                                                args[7] = no;
                                                args[8] = no;
                                                relaunchMethod.invoke(activityThread, args);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // The return runs only after a successful call; if the
                                            // call throws, the unregister task is still posted,
                                            // the Throwable is swallowed below, and the activity
                                            // is recreated a second way.
                                            handler.post(new ActionRunner(application, callbacks, 1, false));
                                        }
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 1:
                ((FragmentActivity) target).invalidateMenu();
                return;
            case 2:
                DeferredAction.runDeferred((DeferredAction) target);
                return;
            case 3:
                ((androidx.activity.p_2) target).b();
                return;
            case 4: {
                t_2 loader = (t_2) target;
                // Without a callback under the lock there is no one to report to, so nothing is
                // loaded.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontInfo fontInfo = loader.c();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any nonzero result code is thrown and ends in the catch that reports
                    // onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.w_2 repo;
                    try {
                        // The buildTypeface section encloses the MetadataRepo.create section, and
                        // every exit ends each open section exactly once. On success they close at
                        // the two later endSection calls; on failure the catch blocks close them
                        // before rethrowing.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.a;
                        FontInfo[] fonts = {fontInfo};
                        Typeface typeface = TypefaceFactory.impl.createFromFontInfo(context, fonts, 0);
                        MappedByteBuffer buffer = FontLoadCallback.mapFile(loader.a, fontInfo.uri);
                        // A null buffer or typeface is treated as a failure to open the font file.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new androidx.emoji2.text.w_2(typeface, FontLoadCallback.readMetadata(buffer));
                        } catch (Throwable t) {
                            Trace.endSection();
                            throw t;
                        }
                        Trace.endSection();
                    } catch (Throwable t) {
                        Trace.endSection();
                        throw t;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock because loading happened outside
                    // it; loader.a() then runs after success and after failure alike.
                    synchronized (loader.d) {
                        FontLoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(repo);
                        }
                    }
                    loader.a();
                } catch (Throwable t) {
                    synchronized (loader.d) {
                        FontLoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onFailed(t);
                        }
                    }
                    loader.a();
                }
                return;
            }
            case 5: {
                d0_2 owner = (d0_2) target;
                v_2 registry = owner.f;
                // ON_STOP needs flag c, which this run sets whenever it sends ON_PAUSE, so a stop
                // sent here follows a pause.
                if (owner.b == 0) {
                    owner.c = true;
                    registry.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(androidx.lifecycle.m_2.ON_STOP);
                    owner.d = true;
                }
                return;
            }
            case 6:
                ((com.google.android.material.timepicker.e_2) target).m();
                return;
            case 7: {
                SettleRunnable settle = (SettleRunnable) target;
                // Cleared first so that schedule can post this runnable again.
                settle.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settle.behavior;
                DragHelper dragHelper = behavior.i;
                // While the drag helper keeps settling, the step is rescheduled; once it stops and
                // h equals 2, s receives the target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settle.schedule(settle.targetState);
                } else if (behavior.h == 2) {
                    behavior.s(settle.targetState);
                }
                return;
            }
            case 8:
                ((ClearIconDelegate) target).animateIcon(true);
                return;
            default: {
                DropdownIconDelegate delegate = (DropdownIconDelegate) target;
                // Copies the current popup state into the end icon's checked state and into the
                // delegate's own field, so both match the view.
                boolean popupShowing = delegate.textView.isPopupShowing();
                delegate.setEndIconChecked(popupShowing);
                delegate.popupShowing = popupShowing;
                return;
            }
        }
    }
}
