// Stand-in for the uni-app host's application delegate (io.dcloud.application.DCLoudApplicationImpl):
// one per process; the host's application hands it the application context when it is created.
package io.dcloud.application;

import android.content.Context;

public class DCLoudApplicationImpl {

    private static final DCLoudApplicationImpl INSTANCE = new DCLoudApplicationImpl();

    private volatile Context context;

    public static DCLoudApplicationImpl self() {
        return INSTANCE;
    }

    /** Called by the host's application on creation. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
