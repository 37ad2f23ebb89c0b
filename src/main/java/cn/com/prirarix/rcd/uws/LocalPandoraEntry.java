/*
 * Entry launcher that redirects any start request for io.dcloud.PandoraEntryActivity to
 * LocalPandoraEntryActivity in the same package. The app therefore runs the subclass and its
 * overrides, and all other intents pass through unchanged.
 */
package cn.com.prirarix.rcd.uws;

import android.content.ComponentName;
import android.content.Intent;

import io.dcloud.PandoraEntry;

public class LocalPandoraEntry extends PandoraEntry {

    @Override
    public void startActivity(Intent intent) {
        ComponentName cn = intent.getComponent();
        String packageName = cn.getPackageName();
        String className = cn.getClassName();
        if (className.equals("io.dcloud.PandoraEntryActivity")) {
            intent.setComponent(new ComponentName(packageName, "cn.com.prirarix.rcd.uws.LocalPandoraEntryActivity"));
        }
        super.startActivity(intent);
    }
}
