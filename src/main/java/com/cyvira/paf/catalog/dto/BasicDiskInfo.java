/*
 * Holds a media server name and a path for a basic disk; DiskImportInfo carries it.
 */
package com.cyvira.paf.catalog.dto;

public class BasicDiskInfo {
    private String mediaServer;
    private String path;
    
    public BasicDiskInfo() {
        // Path starts as an empty string rather than null, while mediaServer stays null until set.
        this.path = "";
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

   
}
