// Stand-in for the uni-app host's page instance (io.dcloud.feature.uniapp.UniSDKInstance): one page
// in an activity. It passes the activity's start/resume/pause/stop to the page's components,
// destroys them with the activity, and hands their fired events to the page's listener.
package io.dcloud.feature.uniapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniSDKInstance extends AbsSDKInstance {

    /** The page side: receives every event a component fires. */
    public interface OnEventListener {
        void onEvent(UniComponent<?> component, String type, Map<String, Object> params);
    }

    private final List<UniComponent<?>> components = new ArrayList<>();
    private OnEventListener eventListener;

    public UniSDKInstance(Context context) {
        super(context);
        if (context instanceof Activity) {
            ((Activity) context).registerActivityLifecycleCallbacks(new PageLifecycle());
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    public void addComponent(UniComponent<?> component) {
        components.add(component);
    }

    public void removeComponent(UniComponent<?> component) {
        components.remove(component);
    }

    public void fireEvent(UniComponent<?> component, String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.onEvent(component, type, params);
        }
    }

    private class PageLifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (UniComponent<?> c : new ArrayList<>(components)) {
                c.onActivityStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (UniComponent<?> c : new ArrayList<>(components)) {
                c.onActivityResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (UniComponent<?> c : new ArrayList<>(components)) {
                c.onActivityPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (UniComponent<?> c : new ArrayList<>(components)) {
                c.onActivityStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (UniComponent<?> c : new ArrayList<>(components)) {
                c.destroy();
            }
        }
    }
}
