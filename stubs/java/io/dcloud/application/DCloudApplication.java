// Stand-in for the uni-app host's application class (io.dcloud.application.DCloudApplication):
// the host's Application, which the app's LocalApplication extends.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
