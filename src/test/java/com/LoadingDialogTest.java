/*
 * Robolectric test of LoadingDialog: it shows the given message in its tv_message view and ignores
 * the back key.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.abc.unic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsItsMessageAndCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = LoadingDialog.createLoadingDialog(activity, "正在加载...");
        dialog.show();
        assertEquals("正在加载...", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Back dismisses a cancelable dialog, so the dialog still showing afterwards proves it is
        // not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
