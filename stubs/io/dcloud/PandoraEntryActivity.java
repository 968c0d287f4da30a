// Stand-in for the uni-app runtime's main activity (io.dcloud), which hosts the app's pages; this one is empty.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
