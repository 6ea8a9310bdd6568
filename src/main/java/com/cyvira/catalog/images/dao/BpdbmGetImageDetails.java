/*
 * Turns the daemon's raw JSON replies into typed image beans. Each method passes its
 * ConnectionRequest to the connection manager and maps the returned string through the JSON
 * converter. Single-result methods return an empty Optional when the manager reports that no
 * images matched. The list methods take offset and limit for paging and return the converted page
 * together with the total record count. getAllImages instead streams every image to a
 * caller-supplied callback.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.catalog.images.beans.HypervisorImage;
import com.cyvira.catalog.images.beans.ImageContentTotalSize;
import com.cyvira.catalog.images.beans.ImageContentsPage;
import com.cyvira.catalog.images.beans.MssqlDataCollection;
import com.cyvira.catalog.images.beans.NtnxHypervisorImage;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.VmwareImage;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.socket.ConnectionRequest;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmGetImageDetails {
    @Autowired private BpdbmJsonResponseConverter jsonResponseConverter;
    @Autowired private BpdbmImageConnectionManager connectionManager;

    public Optional<Image> invokeForImage(final ConnectionRequest request) {
        // The Optional is empty when the daemon answers with code 227 (no matching images). Any
        // other non-zero code surfaces as CyviRaDaemonException from requestSingle rather than as
        // an empty result.
        return connectionManager.requestSingle(request).map(jsonResponseConverter::stringToImage);
    }

    public Optional<VmwareImage> invokeForVmwareImage(final ConnectionRequest request) {
        return connectionManager.requestSingle(request).map(jsonResponseConverter::stringToVmwareImage);
    }

    public Optional<Image> invokeForCompositeImage(final ConnectionRequest request) {
        // Uses the same single-record fetch and the same converter as invokeForImage, so the two
        // methods differ only in the request the caller builds.
        return connectionManager.requestSingle(request).map(jsonResponseConverter::stringToImage);
    }

    public ResponseDataAndImageCount<List<Image>> invokeForImageList(final ConnectionRequest request,
            int offset, int limit) throws InvalidInputException {
        // The manager returns the selected records as one bracketed, comma-joined string along
        // with the count of every record the daemon sent.
        ResponseDataAndImageCount<String> responseDataAndImageCount =
                connectionManager.requestPage(request, offset, limit);
        // The total count is the number of records the daemon sent, not the page size. With 5
        // matches, offset 2 and limit 2, the list holds 2 images and the count is 5.
        return new ResponseDataAndImageCount(responseDataAndImageCount.getTotalCount(),
                jsonResponseConverter.stringToImages(responseDataAndImageCount.getObject()));
    }

    public void getAllImages(final ConnectionRequest request,
            final Consumer<Image> imageCallbackConsumer) throws InvalidInputException {
        // Each record is converted and handed to the consumer while the socket is still being
        // read. A slow consumer therefore holds the connection open, and an exception it throws
        // stops the read and closes the socket. Daemon error 20 arrives here as
        // InvalidInputException.
        connectionManager.requestAllImages(request,
                (json) -> imageCallbackConsumer.accept(jsonResponseConverter.stringToImage(json)));
    }

    public ResponseDataAndImageCount<List<VmwareImage>> invokeForVmwareImageList(final ConnectionRequest request,
            final int offset, final int limit) throws InvalidInputException {
        ResponseDataAndImageCount<String> responseDataAndImageCount =
                connectionManager.requestPage(request, offset, limit);
        // Same paging as invokeForImageList, but the joined records are parsed as VMware image
        // beans.
        return new ResponseDataAndImageCount(responseDataAndImageCount.getTotalCount(),
                jsonResponseConverter.stringToVmwareImages(responseDataAndImageCount.getObject()));
    }

    public Optional<MssqlDataCollection> invokeForMssqlDataCollection(final ConnectionRequest request) {
        // Like the other single-record methods, an empty Optional here means code 227, not a parse
        // failure.
        return connectionManager.requestSingle(request).map(jsonResponseConverter::stringToImageMssqlSet);
    }

    public Optional<ImageContentsPage> invokeForImageContentsPage(final ConnectionRequest request) {
        return connectionManager.requestSingle(request)
                .map(jsonResponseConverter::stringToImageContentsPage);
    }

    public Optional<ImageContentTotalSize> getTotalSize(final ConnectionRequest request) {
        return connectionManager.requestSingle(request)
                .map(jsonResponseConverter::stringToImageContentTotalSize);
    }

    public Optional<HypervisorImage> invokeForHypervisorImage(final ConnectionRequest request) {
        return connectionManager.requestSingle(request)
                .map(jsonResponseConverter::stringToHypervisorImage);
    }

    public Optional<NtnxHypervisorImage> invokeForNtnxHypervisorImage(final ConnectionRequest request) {
        return connectionManager.requestSingle(request)
                .map(jsonResponseConverter::stringToNtnxHypervisorImage);
    }
}
