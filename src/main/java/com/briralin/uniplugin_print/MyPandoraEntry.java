/*
 * Redirects any launch of the stock io.dcloud.PandoraEntryActivity to MyPandoraEntryActivity in
 * the same package. Every other intent passes through unchanged.
 */
package com.briralin.uniplugin_print;

import android.content.ComponentName;
import android.content.Intent;

import io.dcloud.PandoraEntry;

public class MyPandoraEntry extends PandoraEntry {
    @Override
    public void startActivity(Intent intent) {
        // This expects an intent with an explicit component.
        ComponentName cn = intent.getComponent();
        String packageName = cn.getPackageName();
        String className = cn.getClassName();
        if (className.equals("io.dcloud.PandoraEntryActivity")) {
            intent.setComponent(new ComponentName(packageName,
                    "com.briralin.uniplugin_print.MyPandoraEntryActivity"));
        }
        super.startActivity(intent);
    }
}
