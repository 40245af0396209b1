/*
 * Base callback whose hooks all do nothing by default, so a subclass overrides only the events it
 * needs; the two download hooks are package-private.
 */
package com.pelnelix.ventures.devkit.oss;

import java.io.InputStream;

public abstract class Callback {

    void downloadComplete(InputStream in) {
    }

    void downloadFail(String msg) {
    }

    public void uploadComplete(String originUrl, String objectKey) {

    }

    public void uploadFail(String msg) {
    }

    public void updateProgress(int progress) {
    }

    public void displayInfo(String info) {

    }
}
