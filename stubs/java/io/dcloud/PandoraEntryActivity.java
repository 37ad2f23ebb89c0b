// Stand-in for the uni-app host's page activity (io.dcloud.PandoraEntryActivity): the AppCompat
// activity whose window holds the page's components.
package io.dcloud;

import androidx.appcompat.app.AppCompatActivity;

public class PandoraEntryActivity extends AppCompatActivity {
}
