/*
 * Rewrites any outgoing launch intent aimed at the stock entry activity so it opens the custom
 * activity class instead, keeping the package name; all other intents pass through unchanged.
 */
package com.abc.unic;

import android.content.ComponentName;
import android.content.Intent;

import io.dcloud.PandoraEntry;

public class MyPandoraEntry extends PandoraEntry {

	// Redirects launches of the stock entry activity to the custom one
	@Override
	public void startActivity(Intent intent) {
		ComponentName cn = intent.getComponent();
		// Implicit intents have no component, so they skip the rewrite.
		if (cn != null) {
			String packageName = cn.getPackageName();
			String className = cn.getClassName();
			if (className.equals("io.dcloud.PandoraEntryActivity")) {
				intent.setComponent(new ComponentName(packageName, "com.abc.unic.MyPandoraEntryActivity"));
			}
		}
		// The intent object is changed in place before forwarding.
		super.startActivity(intent);
	}
}
