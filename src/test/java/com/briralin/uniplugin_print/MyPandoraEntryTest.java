/*
 * Checks that creating MyPandoraEntry immediately starts MyPandoraEntryActivity, read from the
 * entry's shadow as the next started activity.
 */
package com.briralin.uniplugin_print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPandoraEntryTest {

    @Test
    public void entryRedirectsTheHostEntryToThisPluginsActivity() {
        MyPandoraEntry entry = Robolectric.buildActivity(MyPandoraEntry.class).setup().get();
        assertEquals(MyPandoraEntryActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
