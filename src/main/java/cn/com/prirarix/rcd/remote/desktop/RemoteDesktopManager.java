/*
 * Process-wide singleton that forwards activity callbacks and input events to the current
 * EstDeskController and configuration listener. Both targets sit in static weak references filled
 * by the two setters, so the manager never keeps them alive. Each forwarding method checks both
 * the reference and its referent; when either is missing it only logs, and the event methods
 * return EstDeskInterceptInfo(false, false) instead. Calls made before a setter has run therefore
 * fall through to that fallback. The debug lifecycle observer only writes each lifecycle step to
 * the log.
 */
package cn.com.prirarix.rcd.remote.desktop;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo;
import com.prirarix.est.deskkit.consts.EstDeskSessionState;
import com.prirarix.est.deskkit.openapi.interfaces.EstDeskController;

import java.lang.ref.WeakReference;

/**
 * <b>类描述：</b>用于管理生命周期以及onActivityResult <br>
 * <br>
 */
public class RemoteDesktopManager {
    public static final String TAG = "RemoteDesktopLifecycle";
    /**
     * Static, so every instance and every caller shares the last controller set; a new call
     * replaces it.
     */
    private static WeakReference<EstDeskController> mEstDeskWidgetReference;
    private static WeakReference<ConfigurationChanged> mConfigurationChanged;
    private static RemoteDesktopManager remoteDesktopManager = null;
    /**
     * Fixed at true, so log() always writes to logcat under TAG.
     */
    private final boolean isDebug = true;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RemoteDesktopManager getInstance() {
        if (remoteDesktopManager == null) {
            remoteDesktopManager = new RemoteDesktopManager();
        }
        return remoteDesktopManager;
    }

    public void setEstDeskController(EstDeskController estDeskController) {
        mEstDeskWidgetReference = new WeakReference<>(estDeskController);
    }

    public void setConfigurationChanged(ConfigurationChanged mConfigurationChanged) {
        RemoteDesktopManager.mConfigurationChanged = new WeakReference<>(mConfigurationChanged);
    }

    /**
     * Each call builds a new observer; it forwards nothing, only logs the lifecycle step it
     * receives.
     */
    public DefaultLifecycleObserver newDebugLifecycleObserver() {
        return new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                log("dd onCreate");
            }

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                log("dd onStart");
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                log("dd onResume");
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                log("dd onPause");
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                log("dd onStop");
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                log("dd onDestroy");
            }
        };
    }

    /**
     * Without a live listener the configuration change is dropped after logging.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mConfigurationChanged != null && mConfigurationChanged.get() != null) {
            mConfigurationChanged.get().onConfigurationChanged(newConfig);
        } else {
            log("onConfigurationChanged null");
        }
    }

    /**
     * The controller's result is returned as is; with no controller the (false, false) info is
     * returned, the same fallback the other event methods use.
     */
    public EstDeskInterceptInfo onGenericMotionEvent(MotionEvent event) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            return mEstDeskWidgetReference.get().onGenericMotionEvent(event);
        } else {
            log("onGenericMotionEvent null");
            return new EstDeskInterceptInfo(false, false);
        }
    }

    public EstDeskInterceptInfo onCustomKeyboardGenericMotionEvent(MotionEvent event) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            return mEstDeskWidgetReference.get().onCustomKeyboardGenericMotionEvent(event);
        } else {
            log("onGenericMotionEvent null");
            return new EstDeskInterceptInfo(false, false);
        }
    }

    /**
     * Only a focus loss acts: with a connected session the mouse is requested again after a delay,
     * otherwise the edit text's focus is cleared. Gaining focus, or having no controller, does
     * nothing.
     */
    public void onCustomEditSetFocus(EditText editText, boolean hasFocus) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            EstDeskController estDeskController = mEstDeskWidgetReference.get();
            if (!hasFocus && estDeskController.getDeskSession().getState() == EstDeskSessionState.CONNECTED) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The reference is read again when the task runs, because during the 100
                        // ms delay the controller may have been replaced or collected.
                        EstDeskController controller = mEstDeskWidgetReference != null ? mEstDeskWidgetReference.get() : null;
                        if (controller != null) {
                            controller.deskRequestMouse();
                        } else {
                            log("deskRequestMouse null");
                        }
                    }
                };
                handler.postDelayed(runnable, 100);
            } else if (!hasFocus) {
                editText.clearFocus();
            }
        }
    }

    /**
     * Key events go to the controller unchanged; its intercept info is handed back to the caller.
     */
    public EstDeskInterceptInfo dispatchKeyEvent(KeyEvent event) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            return mEstDeskWidgetReference.get().dispatchKeyEvent(event);
        } else {
            log("dispatchKeyEvent null");
            return new EstDeskInterceptInfo(false, false);
        }
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            mEstDeskWidgetReference.get().onPointerCaptureChanged(hasCapture);
        } else {
            log("onPointerCaptureChanged null");
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            mEstDeskWidgetReference.get().onWindowFocusChanged(hasFocus);
        } else {
            log("onWindowFocusChanged null");
        }
    }

    private void log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Passes the activity result on unchanged; without a controller it is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mEstDeskWidgetReference != null && mEstDeskWidgetReference.get() != null) {
            mEstDeskWidgetReference.get().onActivityResult(requestCode, resultCode, data);
        } else {
            log("onActivityResult null");
        }
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ConfigurationChanged {
        void onConfigurationChanged(Configuration newConfig);
    }
}
