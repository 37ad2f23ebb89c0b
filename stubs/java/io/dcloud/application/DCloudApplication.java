// Stand-in for the uni-app host's application class (io.dcloud.application.DCloudApplication):
// the host's Application, which the app's LocalApplication extends; it hands its context to
// DCLoudApplicationImpl.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DCLoudApplicationImpl.self().init(this);
    }
}
