/*
 * Stand-in for the Ncg2Agent interface of the NCG2 DRM SDK (com.privofen.ncg2), which is not
 * served. The content here is not encrypted, so the agent holds no licence: it only keeps its
 * initialized state, the exceptional-event listener and the local web server that hands plain
 * files to the player.
 */
package com.privofen.ncg2;

import android.content.Context;

public interface Ncg2Agent {

    void init(Context context);

    boolean isInitialized();

    void release();

    void setExceptionalEventListener(Ncg2ExceptionalEventListener listener);

    /** Plain content takes no licence, so none is ever held to remove. */
    void removeAllTemporaryLicense();

    LocalWebServer getLocalWebServer();
}
