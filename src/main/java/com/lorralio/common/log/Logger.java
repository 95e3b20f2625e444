/*
 * Logging contract with debug and info levels, each taking a tag and message and returning an int.
 */
package com.lorralio.common.log;

public interface Logger {

    public int d(String tag, String msg);
    public int i(String tag, String msg);
    
}
