/*
 * Holds two settings for access checks, a tracing switch and a cache directory path. The factory
 * passes this object to the clients it builds.
 */
package com.cyvira.accesscontrol.checkaccess;

import java.nio.file.Path;

public class CheckAccessSettings {

    private boolean tracingEnabled;
    private Path cacheDirectory;

    public CheckAccessSettings(boolean tracingEnabled, Path cacheDirectory) {
        this.tracingEnabled = tracingEnabled;
        this.cacheDirectory = cacheDirectory;
    }

    public boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public Path cacheDirectory() {
        return cacheDirectory;
    }

}
