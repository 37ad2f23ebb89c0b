// Stand-in for the uni-app host's launcher activity (io.dcloud.PandoraEntry): on start it opens the
// host's page activity io.dcloud.PandoraEntryActivity by an explicit intent and closes itself.
package io.dcloud;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(getPackageName(), "io.dcloud.PandoraEntryActivity"));
        startActivity(intent);
        finish();
    }
}
