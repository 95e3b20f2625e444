/*
 * Stand-in for ScreenRecorderDetector of the NCG2 DRM SDK (com.privofen.ncg2), which is not
 * served. While the agent is initialized it keeps a ScreenRecorderDetectorByBlackList running
 * (its package receiver registered), and IsScreenRecorderOn() tells whether it is. On start it
 * checks once for an installed recorder (detect), which reports one to Ncg2.logger.
 */
package com.privofen.ncg2;

import android.content.Context;

public class ScreenRecorderDetector {

    private static ScreenRecorderDetectInterface detector;

    static synchronized void start(Context context) {
        if (detector == null) {
            detector = new ScreenRecorderDetectorByBlackList();
            detector.init(context);
            detector.detect();
        }
    }

    static synchronized void stop() {
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }

    public static synchronized boolean IsScreenRecorderOn() {
        return detector != null;
    }
}
