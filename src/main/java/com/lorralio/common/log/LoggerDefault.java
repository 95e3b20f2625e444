/*
 * Default Logger that passes each debug and info call to android.util.Log and returns its result.
 */
package com.lorralio.common.log;

import android.util.Log;

public class LoggerDefault implements Logger {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
