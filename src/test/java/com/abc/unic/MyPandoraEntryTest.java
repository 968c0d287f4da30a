/*
 * Checks that the launcher activity, once set up, starts MyPandoraEntryActivity in its own
 * package. Robolectric's shadow records the started intent instead of launching it.
 */
package com.abc.unic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPandoraEntryTest {

    @Test
    public void launcherRedirectsTheHostEntryToTheCustomActivity() {
        MyPandoraEntry entry = Robolectric.buildActivity(MyPandoraEntry.class).setup().get();
        // getNextStartedActivity gives null when nothing was started, so a missing redirect fails
        // on the next line.
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.abc.unic.MyPandoraEntryActivity", started.getComponent().getClassName());
        assertEquals(entry.getPackageName(), started.getComponent().getPackageName());
    }
}
