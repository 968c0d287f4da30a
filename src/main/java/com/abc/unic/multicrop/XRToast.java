/*
 * Shows text in a long-duration system toast; the calling thread needs a Looper.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.widget.Toast;

public class XRToast {

    public static void showTextLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
