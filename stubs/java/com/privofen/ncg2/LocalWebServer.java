/*
 * Stand-in for LocalWebServer of the NCG2 DRM SDK (com.privofen.ncg2), which is not served. The
 * SDK's server decrypts content and serves it to the player over a local URL. Content here is
 * plain, so no server runs: a plain local file is played from its own path, and no served URL is
 * held.
 */
package com.privofen.ncg2;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class LocalWebServer {

    private static final String TAG = "LocalWebServer";

    /**
     * The location to give the player for a local file: a plain file plays from its own path.
     * Throws FileNotFoundException when the path names no local file.
     */
    public String addLocalFilePathForPlayback(String path) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return path;
    }

    /** No URL is served for plain files, so there is none to withdraw. */
    public void clearPlaybackUrls() {
    }

    /** Hands an event (such as 1005, a screen recorder installed) on to the log. */
    public void sendViewerActivityEvent(int eventType, String message) {
        Log.w(TAG, "viewer event " + eventType + ": " + message);
    }
}
