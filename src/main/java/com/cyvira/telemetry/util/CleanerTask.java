/*
 * A thread-pool task whose each run calls NBTelemetryUnified.cleanMap(), and whose logging name is
 * its class name plus a space.
 */
package com.cyvira.telemetry.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.telemetry.NBTelemetryUnified;

public class CleanerTask implements INbuTask {

    private final static String LOG_PREFIX = CleanerTask.class.getSimpleName()+" ";
    
    @Override
    public void run() {  
        NBTelemetryUnified.cleanMap();
    }
    
    @Override
    public String getLoggingName(){ 
        return LOG_PREFIX;
    }
}
