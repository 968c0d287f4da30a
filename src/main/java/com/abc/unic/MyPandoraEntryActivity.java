package com.abc.unic;

import io.dcloud.PandoraEntryActivity;

/**
 * The activity that MyPandoraEntry starts in place of the host's io.dcloud.PandoraEntryActivity.
 */
public class MyPandoraEntryActivity extends PandoraEntryActivity {
}
