// Stand-in for the uni-app runtime's launcher activity (io.dcloud). Like the real entry, it hands over to
// io.dcloud.PandoraEntryActivity through startActivity, so a subclass can redirect that start.
package io.dcloud;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "io.dcloud.PandoraEntryActivity"));
        startActivity(intent);
        finish();
    }
}
