// Stand-in for the uni-app host's page instance base class (io.dcloud.feature.uniapp.AbsSDKInstance):
// one page of the app and the Android Context (usually the activity) it runs in.
package io.dcloud.feature.uniapp;

import android.content.Context;

public abstract class AbsSDKInstance {

    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
