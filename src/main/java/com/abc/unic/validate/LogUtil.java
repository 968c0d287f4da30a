/*
 * Writes an object's toString to logcat under the "validate-obj" tag on a new thread.
 */
package com.abc.unic.validate;

import android.util.Log;

public class LogUtil {
    public static void printI(Object o) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // toString runs on the new thread, so a null argument throws there rather than in
                // the caller.
                Log.i("validate-obj", o.toString());
            }
        }).start();
    }

}
