/*
 * Shows short messages in a shared toast style, keeping at most one of its toasts on screen at a
 * time. Each show overload turns its input into a string and ends up in makeTextShow. That method
 * inflates the layout and posts work to the main thread, which cancels the last toast held in a
 * weak reference, creates a new one, and shows it if the text is not empty. cancelToast hides that
 * last toast.
 */
package com.prirarix.est.deskkit.commonview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.openapi.R;

import java.lang.ref.WeakReference;

/**
 * description: Toast统一样式
 **/
public class EstToastEx {

    /**
     * Weak reference to the most recent toast, so it can be cancelled later without keeping it
     * alive.
     */
    private static WeakReference<Toast> reference = new WeakReference<Toast>(null);

    /**
     * Bound to the main looper, so toasts are created and shown on the UI thread whichever thread
     * calls show.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static void makeTextShow(final Context context, final String text) {
        // Uses the short duration by default.
        makeTextShow(context, text, Toast.LENGTH_SHORT);
    }

    private static void makeTextShow(final Context context, final String text, final int duration) {
        // The layout is inflated on the calling thread, and only the toast work is posted.
        final View view = LayoutInflater.from(context).inflate(R.layout.est_widget_toast, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast;
                // Both branches create a new Toast. The else branch first cancels the previous
                // toast so that it is replaced rather than queued.
                if (reference == null || reference.get() == null) {
                    toast = new Toast(context);
                    reference = new WeakReference<Toast>(toast);
                } else {
                    reference.get().cancel();
                    toast = new Toast(context);
                    reference = new WeakReference<Toast>(toast);
                }
                toast.setView(view);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView test = view.findViewById(R.id.tvToastContent);
                // When the text is empty nothing is shown, but the new toast has already replaced
                // the stored reference.
                if (!TextUtils.isEmpty(text)) {
                    test.setText(text);
                    toast.show();
                }
            }
        });
    }

    /**
     * Has no effect when no toast was made or the last one has already been collected.
     */
    public static void cancelToast() {
        if (reference != null && reference.get() != null) {
            reference.get().cancel();
        }
    }

    public static void show(Context context, String msg) {
        makeTextShow(context, msg);
    }

    public static void show(Context context, int resId) {
        makeTextShow(context, EstResourceUtils.getString(context, resId));
    }

    public static void show(Context context, String msg, int duration) {
        makeTextShow(context, msg, duration);
    }

    public static void show(Context context, int resId, int duration) {
        makeTextShow(context, EstResourceUtils.getString(context, resId), duration);
    }
}
