/*
 * Keeps daemon connections open across separate calls so image contents can be read a chunk at a
 * time, keyed by a random UUID handed back to the caller as a cookie. beginContentsRequest opens
 * the connection, sends the request and stores the socket in the shared map. readImageContents
 * reads and converts one chunk per call, and deleteImageContentsRequest ends the conversation. The
 * calls must come in that order: begin, any number of reads, then delete. Read and delete for a
 * cookie lock the stored socket, so concurrent calls on one cookie run one at a time.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.catalog.images.beans.ImageContents;
import com.cyvira.catalog.images.util.contents.ImageContentsMap;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.socket.ConnectionRequest;

import java.net.Socket;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmGetImageContents {
    @Autowired private ImageContentsMap imageContentsMap;
    @Autowired private BpdbmJsonResponseConverter jsonResponseConverter;
    @Autowired private BpdbmImageConnectionManager connectionManager;

    public String beginContentsRequest(ConnectionRequest request) {
        Socket socket = connectionManager.beginConnection(request);
        UUID uuid = UUID.randomUUID();
        // Locks the socket, the same monitor that readContents and deleteImageContentsRequest use
        // for this connection.
        synchronized (socket) {
            imageContentsMap.put(uuid, socket);
        }
        return uuid.toString();
    }

    public ImageContents readImageContents(String cookie) throws NotInDatabaseException {
        return jsonResponseConverter.stringToImageContents(readContents(cookie));
    }

    private String readContents(String cookie) throws NotInDatabaseException {
        // A malformed cookie makes UUID.fromString throw IllegalArgumentException before any
        // lookup; an unknown but well-formed one gives NotInDatabaseException.
        UUID uuid = UUID.fromString(cookie);
        Socket socket = imageContentsMap.get(uuid)
                .orElseThrow(() -> new NotInDatabaseException(new LocalizableMessage(
                        "catalog.error.images.imageContents.SpecifiedRequestIdNotFound",
                        new String[]{ cookie })));
        synchronized (socket) {
            try {
                return connectionManager.readFrom(socket);
            } catch (Exception e) {
                // Any read failure drops the map entry, including the end-of-data
                // NotInDatabaseException from readFrom. A later call with the same cookie then
                // fails the lookup instead of touching a socket that readFrom may already have
                // closed.
                imageContentsMap.remove(uuid);
                throw e;
            }
        }
    }

    public void deleteImageContentsRequest(final String cookie) throws NotInDatabaseException {
        UUID uuid = UUID.fromString(cookie);
        Socket socket = imageContentsMap.get(uuid)
                .orElseThrow(() -> new NotInDatabaseException(new LocalizableMessage(
                        "catalog.error.images.imageContents.SpecifiedRequestIdNotFound",
                        new String[]{ cookie })));
        synchronized (socket) {
            try {
                connectionManager.endConnection(socket);
            } finally {
                // Runs even when endConnection throws, so the cookie is removed whether or not the
                // done signal was sent.
                imageContentsMap.remove(uuid);
            }
        }
    }
}
