// Stand-in for OpenCV's Android loader glue (org.opencv.android), over the served org.openpnp:opencv.
package org.opencv.android;

public interface InstallCallbackInterface {
    int NEW_INSTALLATION = 0;
    int INSTALLATION_PROGRESS = 1;

    String getPackageName();

    void install();

    void cancel();

    void wait_install();
}
