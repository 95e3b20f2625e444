/*
 * Stand-in for Ncg2DetectedScreenRecorder of the NCG2 DRM SDK (com.privofen.ncg2), which is not
 * served: the exception that a detector hands to Ncg2.logger when it finds a screen recorder.
 */
package com.privofen.ncg2;

public class Ncg2DetectedScreenRecorder extends Exception {

    public Ncg2DetectedScreenRecorder(String message) {
        super(message);
    }
}
