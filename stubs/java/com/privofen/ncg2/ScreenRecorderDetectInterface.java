/*
 * Stand-in for ScreenRecorderDetectInterface of the NCG2 DRM SDK (com.privofen.ncg2), which is not
 * served: the methods of a screen-recorder detector, as ScreenRecorderDetectorByBlackList has them.
 */
package com.privofen.ncg2;

import android.content.Context;

public interface ScreenRecorderDetectInterface {

    void init(Context context);

    void release();

    boolean detect();

    String getDetectedAppPackageName();

    String getDetectedAppName();
}
