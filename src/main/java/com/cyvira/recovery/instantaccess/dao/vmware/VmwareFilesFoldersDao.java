package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.FolderAttributes;
import com.cyvira.recovery.instantaccess.dto.MountContent;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.spws.exception.MsdpxException;

import java.io.UnsupportedEncodingException;

/**
 * Instant access vmware file, folder dao interface.
 *
 */
public interface VmwareFilesFoldersDao {

    /**
     * Submit file restore request to translation server
     *
     * @param fileRestorePayload file restore request
     * @param translationServer translation server name
     * @return file restore request, it will have job ID in the response if FR workflow started and null if FR workflow didn't started.
     * Also it will have the list of skipped files : some of the files may be skipped internally if they were already in auto_restore folder of cache disk or if its already submitted as part of previous request.
     */
    public FileRestorePayloadV3 submitFileRestoreRequestV3(FileRestorePayloadV3 fileRestorePayload, String translationServer) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    /*
     *File Restore Request(FR) v1 to translation server
     */
    public FileRestorePayload submitFileRestoreRequest(FileRestorePayload fileRestorePayload, String translationServer) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;


    /**
     * Calls translation server download API(v1) to download files/folders and returns
     * Download certificate and download ID as part of response.
     *
     * @param instantAccessMountId : mount id from msdpx.
     * @param requestBody : comma seperated string of file/folder paths to be downloaded.
     * @return downloadResponse : Download certificate and download ID.
     */
    public DownloadResponse submitDownloadRequest(String instantAccessMountId, String requestBody) throws MsdpxException, InvalidInputException,
            EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     * Calls translation server download API to download files/folders and returns
     * Download certificate and download ID as part of response.
     *
     * @param instantAccessMountId : mount id from msdpx.
     * @param downloadRequest : contains list of file paths and list of folder paths.
     * @return downloadResponse : Download certificate and download ID.
     */

    public DownloadResponse submitDownloadRequestV3(String instantAccessMountId, DownloadRequest downloadRequest) throws MsdpxException, InvalidInputException,
            EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     * Calls translation server to get mount content for the given instantAccessMountId both general files and auto_restore files if present and return samemount content of general files
     * if no auto_restore files present
     *
     * @param instantAccessMountId
     * @param requestUri - it will contains path, filedTypes , pageSoffset, pageSize, sort , expand, generatePayload query parameters
     * @param offset - pagination offset
     * @param size - pagination size
     * @param sortDir - sort order
     * @param sortField - sort field
     * @return mount content of general files/folders, either top level or the mount content based on request_uri contains path for given general files
     *
     */
    public MountContent getMountContent(String instantAccessMountId, String requestUri, int offset, int size, String sortDir, String sortField) throws MsdpxException,
            InvalidParameterException, UnsupportedEncodingException, EntityNotFoundException, NBExpressionVisitException, NBException, NotInRepositoryException;

    /**
     * It will get the attributes of given folder.
     *
     * @param instantAccessMountId
     * @param folderName
     * @throws MsdpxException
     * @throws FilterFormatException
     * @throws InvalidInputException
     * @return FolderAttributes
     */
    public FolderAttributes getFolderAttributes(String instantAccessMountId, String folderName) throws MsdpxException, FilterFormatException, InvalidInputException,
            NBExpressionVisitException, EntityNotFoundException, NBException, NotInRepositoryException;

}
