/*
 * Bundles the ConnectionManager, the open socket and the response handler of one NBCS exchange so
 * they travel and close together; cancel closes whichever socket is stored at call time, through
 * the stored manager.
 */
package com.cyvira.socket.bprd.nbcs;

import com.cyvira.socket.ConnectionManager;

import java.net.Socket;

class NBCSConnection {

    private NBCSResponseHandler responseHandler;
    private ConnectionManager connectionManager;
    private Socket openedSocket;

    public NBCSConnection(ConnectionManager connectionManager, Socket openedSocket, NBCSResponseHandler nbcsResponseHandler) {
        this.connectionManager = connectionManager;
        this.openedSocket = openedSocket;
        // Kept so every response of the exchange is read through the same handler instance, which
        // accumulates the received data.
        this.responseHandler = nbcsResponseHandler;
    }

    public void cancel() {
        connectionManager.closeConnection(openedSocket);
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public Socket getOpenedSocket() {
        return openedSocket;
    }

    public void setOpenedSocket(Socket openedSocket) {
        this.openedSocket = openedSocket;
    }

    public NBCSResponseHandler getResponseHandler() {
        return responseHandler;
    }

}
