/*
 * Holds a single static LoggerDefault, created when the class loads, and returns that same
 * instance to every caller.
 */
package com.lorralio.common.log;

public final class LogManager {
    
    private static Logger logger = new LoggerDefault();
    
    public static Logger getLogger() {
        return logger;
    }

}
