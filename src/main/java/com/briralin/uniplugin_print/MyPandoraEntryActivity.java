package com.briralin.uniplugin_print;

import io.dcloud.PandoraEntryActivity;

/**
 * The activity that this plug-in's MyPandoraEntry starts in place of the host's
 * io.dcloud.PandoraEntryActivity.
 */
public class MyPandoraEntryActivity extends PandoraEntryActivity {
}
