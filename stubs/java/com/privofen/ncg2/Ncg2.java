/*
 * Stand-in for Ncg2, the agent object of the NCG2 DRM SDK (com.privofen.ncg2), which is not
 * served. One instance serves the whole app. init() starts the screen-recorder check
 * (ScreenRecorderDetector) and release() stops it; the listener set by
 * setExceptionalEventListener is the public logger that the detectors report to.
 */
package com.privofen.ncg2;

import android.content.Context;

public class Ncg2 implements Ncg2Agent {

    private static final Ncg2 instance = new Ncg2();

    public Ncg2ExceptionalEventListener logger;

    private final LocalWebServer localWebServer = new LocalWebServer();
    private boolean initialized;

    public static Ncg2 getInstance() {
        return instance;
    }

    @Override
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        ScreenRecorderDetector.start(context.getApplicationContext());
        initialized = true;
    }

    @Override
    public synchronized boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized void release() {
        if (!initialized) {
            return;
        }
        ScreenRecorderDetector.stop();
        initialized = false;
    }

    @Override
    public void setExceptionalEventListener(Ncg2ExceptionalEventListener listener) {
        logger = listener;
    }

    @Override
    public void removeAllTemporaryLicense() {
    }

    @Override
    public LocalWebServer getLocalWebServer() {
        return localWebServer;
    }
}
