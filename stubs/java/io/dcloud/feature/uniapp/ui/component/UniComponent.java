// Stand-in for the uni-app host's component base class (io.dcloud.feature.uniapp.ui.component.UniComponent):
// holds the page's SDK instance, builds the native host view when the page renders the node, passes
// the activity's lifecycle on and sends the component's events to the page.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {

    /** Set before any subclass field initializer runs. */
    protected UniSDKInstance mUniSDKInstance;

    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        this(instance, parent, 0, data);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData data) {
        mUniSDKInstance = instance;
        instance.addComponent(this);
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    /** Called by the host when the page renders the node: builds the host view once. */
    public T createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(this, type, params);
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    /** Removes the node from the page: no more lifecycle calls reach it. */
    public void destroy() {
        mUniSDKInstance.removeComponent(this);
    }
}
