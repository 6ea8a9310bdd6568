package com.cyvira.catalog.images.util.contents;

import java.net.Socket;

/**
 * A socket kept for an image contents request, with the time it was last used.
 */
public class SocketWrapper {
    private Socket socket;
    /**
     * Epoch milliseconds from System.currentTimeMillis().
     */
    private long lastAccessedTime;

    public SocketWrapper(Socket socket) {
        this.socket = socket;
        // Creating the wrapper counts as a use.
        this.lastAccessedTime = System.currentTimeMillis();
    }

    /**
     * Marks the socket as used now.
     */
    public SocketWrapper access() {
        // Returns this so a call can chain, e.g. wrapper.access().getSocket().
        this.lastAccessedTime = System.currentTimeMillis();
        return this;
    }

    public Socket getSocket() {
        return socket;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }
}
