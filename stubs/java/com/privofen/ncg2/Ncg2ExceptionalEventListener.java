/*
 * Stand-in for the exceptional-event listener of the NCG2 DRM SDK (com.privofen.ncg2), which is
 * not served: what Ncg2Agent.setExceptionalEventListener takes and Ncg2.logger holds.
 */
package com.privofen.ncg2;

public interface Ncg2ExceptionalEventListener {

    void logException(Exception e);
}
