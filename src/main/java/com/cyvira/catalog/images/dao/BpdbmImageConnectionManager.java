/*
 * Speaks the image-query protocol with the backend daemon on top of the generic ConnectionManager,
 * reading a sequence of BpdbmResponse records until one reports that the connection has ended.
 * requestSingle, requestAllImages, requestPage and executeRequest each open a socket, send the
 * request, read and close the socket with try-with-resources. beginConnection, readFrom and
 * endConnection leave the socket open between calls: readFrom sends a continue after each record,
 * and endConnection sends done and closes. Response code 227 means no matching images and 0 means
 * success. Other codes become CyviRaDaemonException, and in the paged and streaming methods daemon
 * error 20 becomes InvalidInputException.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;

import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmImageConnectionManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmImageConnectionManager.class);

    /**
     * Passed both to getConnection and to every readResponseData call; the casts to BpdbmResponse
     * depend on the records it produces.
     */
    @Autowired private BpdbmImageResponseHandler responseHandler;
    @Autowired private ConnectionManager connectionManager;

    /**
     * Keeps the JSON of the first record, then drains the rest and judges success by the final
     * record's code. For records A and then an end record with code 0, it returns A's JSON.
     */
    public Optional<String> requestSingle(final ConnectionRequest request) {
        LOGGER.debug("establishing a socket connection to the backend daemon");
        try (Socket socket = connectionManager.getConnection(request, responseHandler)) {
            LOGGER.debug("Sending the image request over the socket");
            connectionManager.sendStringEx(socket, request.getRequestString());
            LOGGER.debug("Reading the response data that was returned by bpdbm");
            BpdbmResponse imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            String responseString = imageDbmResponseData.getResponseJson();
            // Only the last record's response code is checked; codes on intermediate records are
            // ignored.
            while (!imageDbmResponseData.hasConnectionEnded()) {
                imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            }
            int errorCode = imageDbmResponseData.getResponseCode();
            // 227: no matching images
            if (errorCode == 227) {
                LOGGER.debug("No images found");
                return Optional.empty();
            }
            if (errorCode == 0) {
                return Optional.of(responseString);
            } else {
                String message = "requestSingle: error code [" + errorCode +
                        "] response string [" + imageDbmResponseData.getResponseString() + "]";
                LOGGER.error(message);
                throw new CyviRaDaemonException(errorCode);
            }
        } catch (IOException e) {
            LOGGER.error("Received IOException on socket close. " + e.getMessage());
            // The IOException is rethrown unchecked, so callers of this method see no checked
            // exception.
            throw new RuntimeException(e);
        } catch (NBDaoException e) {
            LOGGER.error("Encountered exception while fetching image: " + e.getMessage());
            throw new CyviRaDaemonException(e);
        }
    }

    public void requestAllImages(ConnectionRequest request, Consumer<String> imageCallbackConsumer)
            throws InvalidInputException {
        LOGGER.debug("Establishing a socket connection to the backend daemon");
        try (Socket socket = connectionManager.getConnection(request, responseHandler)) {
            LOGGER.debug("Got socket. Sending the image request");
            connectionManager.sendString(socket, request.getRequestString());
            BpdbmResponse imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            // Unlike requestSingle, the code is taken from the first record, before any data is
            // passed on.
            int errorCode = imageDbmResponseData.getResponseCode();
            LOGGER.debug("Response got from bpdbm: " + errorCode);
            if (errorCode == 227) {
                LOGGER.debug("No images found");
                return;
            }
            if (errorCode != 0) {
                String message = "requestPage: error code [" + errorCode +
                        "] response string [" + imageDbmResponseData.getResponseString() + "]";
                LOGGER.error(message);
                throw new CyviRaDaemonException(errorCode);
            }
            // The first record, already read above, is delivered too; the end record is never
            // passed to the consumer.
            while (!imageDbmResponseData.hasConnectionEnded()) {
                imageCallbackConsumer.accept(imageDbmResponseData.getResponseJson());
                imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            }
        } catch (IOException e) {
            LOGGER.error("Received IOException on socket close. " + e.getMessage());
            throw new RuntimeException(e);
        } catch (NBDaoException e) {
            // Daemon error 20 becomes InvalidInputException; every other data access error becomes
            // CyviRaDaemonException.
            if (e.getErrorCode() == 20) {
                throw new InvalidInputException(new LocalizableMessage(
                        "catalog.error.images.invalidInput.dbm"), e);
            } else {
                throw new CyviRaDaemonException(e);
            }
        }
    }

    /**
     * Counts every record and keeps only 1-based positions offset+1 through offset+limit. Trace
     * with offset 2, limit 2 and records r1 to r5: r1 and r2 are skipped, r3 and r4 are kept, r5
     * is skipped because the page is full, and 5 is reported as the total.
     */
    public ResponseDataAndImageCount<String> requestPage(final ConnectionRequest request,
            int offset, int limit) throws InvalidInputException {
        LOGGER.debug("Trying to establish a socket connection to the backend daemon");
        try (Socket socket = connectionManager.getConnection(request, responseHandler)) {
            LOGGER.debug("Got socket. Sending the image request");
            connectionManager.sendString(socket, request.getRequestString());
            LOGGER.debug("Reading the response image data got from bpdbm");
            BpdbmResponse imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            int errorCode = imageDbmResponseData.getResponseCode();
            if (errorCode == 227) {
                LOGGER.debug("No images found");
                // "[]" is the empty list's toString, so callers still receive a parseable empty
                // array with a count of 0.
                return new ResponseDataAndImageCount(0, Collections.emptyList().toString());
            }
            if (errorCode != 0) {
                String message = "requestPage: error code [" + errorCode +
                        "] response string [" + imageDbmResponseData.getResponseString() + "]";
                LOGGER.error(message);
                throw new CyviRaDaemonException(errorCode);
            }
            int imageCount = 1;
            List<String> requestedImageData = new LinkedList<>();
            while (!imageDbmResponseData.hasConnectionEnded()) {
                // With offset 0 every record qualifies from the first one. A limit of 0 or less
                // keeps nothing, but the records are still counted.
                if ((offset == 0 || imageCount > offset) && requestedImageData.size() < limit) {
                    requestedImageData.add(imageDbmResponseData.getResponseJson());
                }
                imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
                // Counts every record read, including the final end record, so the loop exits with
                // one more than the number of data records.
                imageCount++;
            }
            // List.toString wraps the kept records in brackets separated by ", ", which gives a
            // JSON array when each record is a JSON value.
            return new ResponseDataAndImageCount((imageCount - 1), requestedImageData.toString());
        } catch (IOException e) {
            LOGGER.error("Received IOException on socket close. " + e.getMessage());
            throw new RuntimeException(e);
        } catch (NBDaoException e) {
            if (e.getErrorCode() == 20) {
                throw new InvalidInputException(new LocalizableMessage(
                        "catalog.error.images.invalidInput.dbm"), e);
            } else {
                throw new CyviRaDaemonException(e);
            }
        }
    }

    /**
     * Returns the socket open and unread, and the caller then owns it. It must later go through
     * endConnection, or be closed by readFrom on end of data or error.
     */
    public Socket beginConnection(final ConnectionRequest request) {
        Socket socket = null;
        try {
            LOGGER.debug("trying to establish a socket connection to the backend daemon");
            socket = connectionManager.getConnection(request,
                    responseHandler);
            LOGGER.debug("Got socket. Sending the image request");
            connectionManager.sendString(socket, request.getRequestString());
            return socket;
        } catch (NBDaoException e) {
            // A failed send closes the socket before the error is rethrown, so no half-started
            // connection is returned.
            connectionManager.closeConnection(socket);
            throw new CyviRaDaemonException(e);
        }
    }

    /**
     * Reads exactly one record per call. On success it sends continue so the daemon produces the
     * next record, then returns this record's JSON.
     */
    public String readFrom(final Socket socket) throws NotInDatabaseException {
        final String who = ":requestImages ";
        try {
            BpdbmResponse imageDbmResponseData = (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
            // End of data still gets a continue before the close. NotInDatabaseException then
            // tells the caller that nothing more can be read on this connection.
            if (imageDbmResponseData.hasConnectionEnded()) {
                connectionManager.sendContinue(socket);
                connectionManager.closeConnection(socket);
                LOGGER.debug(":requestImages Got all the files.");

                throw new NotInDatabaseException(new LocalizableMessage(
                        "catalog.error.images.imageContents.RequestIdNotFound"));
            }
            // A non-zero code closes the socket and is always reported as daemon error 23,
            // whatever the daemon actually sent.
            if (imageDbmResponseData.getResponseCode() != 0) {
                LOGGER.debug(":requestImages Failed to read socket.");
                connectionManager.closeConnection(socket);
                throw new CyviRaDaemonException(23);
            }
            connectionManager.sendContinue(socket);
            return imageDbmResponseData.getResponseJson();
        } catch (NBDaoException e) {
            // Only errors 23 and 24 close the socket here; for other codes the socket stays open
            // and its owner must still end it.
            if (e.getErrorCode() == 23 || e.getErrorCode() == 24) {
                connectionManager.closeConnection(socket);
            }
            throw new CyviRaDaemonException(e);
        }
    }

    /**
     * Sends done and always closes the socket in the finally block, even when sending fails.
     */
    public void endConnection(final Socket socket) {
        final String who = ":deleteImageContentsRequest ";
        try {
            LOGGER.debug(":deleteImageContentsRequest Sending a done signal");
            connectionManager.sendDone(socket);
        } catch (NBDaoException e) {
            LOGGER.error(
                    ":deleteImageContentsRequest  Data access error received: " + e.getMessage());
            throw new CyviRaDaemonException(e);
        } finally {
            LOGGER.debug(":deleteImageContentsRequest Closing the socket connection to bpdbm");
            connectionManager.closeConnection(socket);
        }
    }

    /**
     * Reads only the first record and returns it with its code unchecked, so the caller must
     * interpret the code. The socket is closed on return, so no further records are read.
     */
    public BpdbmResponse executeRequest(final ConnectionRequest request) {
        LOGGER.debug("trying to establish a socket connection to the backend daemon");
        try (Socket socket = connectionManager.getConnection(request, responseHandler)) {
            LOGGER.debug("Sending the image request over the socket");
            connectionManager.sendString(socket, request.getRequestString());
            LOGGER.debug("Reading the response image data from bpdbm");
            return (BpdbmResponse) connectionManager.readResponseData(socket, responseHandler);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (NBDaoException e) {
            throw new CyviRaDaemonException(e);
        }
    }
}
