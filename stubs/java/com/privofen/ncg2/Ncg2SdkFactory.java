/*
 * Stand-in for Ncg2SdkFactory of the NCG2 DRM SDK (com.privofen.ncg2), which is not served: hands
 * out the one agent of the app.
 */
package com.privofen.ncg2;

public class Ncg2SdkFactory {

    public static Ncg2Agent getNcgAgentInstance() {
        return Ncg2.getInstance();
    }
}
