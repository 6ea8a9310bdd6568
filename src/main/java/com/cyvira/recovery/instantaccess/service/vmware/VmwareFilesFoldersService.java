/*
 * Declares the operations for browsing and downloading the files and folders of a VMware
 * instant-access mount. It covers file restores and download requests, each in a plain form and a
 * V3 form, page-by-page listing of a mount's content, and reading the attributes of a folder. Each
 * method declares its checked failures, such as MsdpxException and NotInRepositoryException, so
 * callers receive them unchanged.
 */
package com.cyvira.recovery.instantaccess.service.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.FolderAttributes;
import com.cyvira.recovery.instantaccess.dto.MountContentItem;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.spws.exception.MsdpxException;

import java.io.UnsupportedEncodingException;
import java.util.List;

public interface VmwareFilesFoldersService {

    /**
     * Restore submission: the implementation in this package passes the payload and the second
     * argument to the DAO without changing them.
     */
    FileRestorePayloadV3 submitFileRestoreRequestV3(FileRestorePayloadV3 fileRestorePayloadV3, String identityToken)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    FileRestorePayload submitFileRestoreRequest(FileRestorePayload fileRestorePayload, String identityToken)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     * The request body arrives as a raw string here. The V3 variant takes a typed DownloadRequest
     * instead.
     */
    DownloadResponse submitDownloadRequest(String components, String identityToken)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    DownloadResponse submitDownloadRequestV3(String downloadFile, DownloadRequest downloadRequest )
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     * Limit comes before offset, and both are plain ints, so swapping them still compiles. A null
     * odataFilter makes the implementation list from the root path.
     */
    NBJSONCollectionDocumentWrapper<List<MountContentItem>> getMountContent(String requestId, String requestLink,
                                                                            String odataFilter, int limit, int offset)
            throws MsdpxException, InvalidParameterException, UnsupportedEncodingException, EntityNotFoundException,
                   NBExpressionVisitException, NBException, NotInRepositoryException;
    /**
     * The odataString may be null. The implementation uses only a path term from it.
     */
    FolderAttributes getFolderAttributes(String requestId, String odataString)
            throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException,
                   EntityNotFoundException, NBException, NotInRepositoryException;
}
