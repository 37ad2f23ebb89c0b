// Stand-in for the Toaster library (com.hjq.toast.Toaster): shows an Android Toast on the main
// thread, with the style's layout (its text view set to the text) where a style is given.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {

    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(ToastParams params) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (TextUtils.isEmpty(params.text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(params);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showNow(params));
        }
    }

    private static void showNow(ToastParams params) {
        int duration = params.text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // A null style gives a plain Toast.makeText toast here, while Toaster itself falls back to
        // the global style set at init or by setStyle, so its toasts keep that layout.
        if (params.style == null) {
            Toast.makeText(application, params.text, duration).show();
            return;
        }
        View view = params.style.createView(application);
        TextView textView = findTextView(view);
        if (textView == null) {
            throw new IllegalArgumentException("The toast layout has no TextView");
        }
        textView.setText(params.text);
        Toast toast = new Toast(application);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    /** The root if it is a TextView, else @android:id/message, else the first TextView inside. */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return (TextView) message;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
