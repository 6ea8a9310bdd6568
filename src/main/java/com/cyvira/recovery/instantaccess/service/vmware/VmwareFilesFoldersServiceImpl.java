/*
 * Implements the files-and-folders service by delegating to VmwareFilesFoldersDao, adding OData
 * parsing, pagination checks and link building around the listing call. Restore and download
 * submissions go straight to the DAO with their arguments unchanged. For a content listing, the
 * OData filter is reduced to path, name and itemType values, and the DAO returns one page of items
 * together with a total count. The offset is checked against that count, each item gets a self
 * link, and the page is wrapped with offset-based paging metadata. Folder attributes use the same
 * filter parsing but read only the path.
 */
package com.cyvira.recovery.instantaccess.service.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.vmware.VmwareFilesFoldersDao;
import com.cyvira.recovery.instantaccess.dto.FolderAttributes;
import com.cyvira.recovery.instantaccess.dto.MountContent;
import com.cyvira.recovery.instantaccess.dto.MountContentItem;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.recovery.utils.OdataFilterUtils;
import com.cyvira.spws.exception.MsdpxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service layer implementation for fetching download files/folders information from SPWS.
 */
@Service
public class VmwareFilesFoldersServiceImpl implements VmwareFilesFoldersService {

    @Autowired
    private VmwareFilesFoldersDao vmwareFilesFoldersDao;

    /**
     * Created directly rather than injected. It is used both for the offset checks and for
     * building the paging metadata.
     */
    private PaginationUtils paginationUtils = new PaginationUtils();

    /**
     * Also created directly. It turns OData strings into QueryFilter name-value pairs for both
     * read methods.
     */
    private OdataFilterUtils odataFilterUtils = new OdataFilterUtils();


    /**
     * Pure pass-through: nothing is validated here, so any checks on the payload or mount id
     * happen in the DAO.
     */
    @Override
    public FileRestorePayloadV3 submitFileRestoreRequestV3(FileRestorePayloadV3 fileRestorePayloadV3, String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
            return vmwareFilesFoldersDao.submitFileRestoreRequestV3(fileRestorePayloadV3, mountId);
    }

    @Override
    public FileRestorePayload submitFileRestoreRequest(FileRestorePayload fileRestorePayload, String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
            return vmwareFilesFoldersDao.submitFileRestoreRequest(fileRestorePayload, mountId);
    }

    @Override
    public DownloadResponse submitDownloadRequest(String mountId, String payload)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
            return vmwareFilesFoldersDao.submitDownloadRequest(mountId, payload);
    }

    @Override
    public DownloadResponse submitDownloadRequestV3(String mountId, DownloadRequest request)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
            return vmwareFilesFoldersDao.submitDownloadRequestV3(mountId, request);
    }

    /**
     * Fetch the files/folders information from SPWS present in {@link MountContent} which holds list of items
     * present in {@link MountContentItem}. While returning the list of files, necessary HATEOAS attributes are set.
     * @param mountId Mount identifier for which files/folders information is requested for.
     * @param offset offset attribute from request
     * @param limit limit attribute from request
     * @param odataFilter Odata filter from request
     * @return {@link NBJSONCollectionDocumentWrapper<List<MountContentItem>>}
     */
    @Override
    public NBJSONCollectionDocumentWrapper<List<MountContentItem>> getMountContent(String mountId, String mountLink,
                                                                                   String odataFilter, int limit, int offset)
            throws MsdpxException, InvalidParameterException, UnsupportedEncodingException,
            EntityNotFoundException, NBExpressionVisitException, NBException, NotInRepositoryException {
        // These defaults apply when the filter is null or lacks a term: the listing starts at the
        // root path "/", and an empty name pattern and an empty item type are handed to the DAO.
        String startsWithFolderName = "/";
        String pattern = "";
        String itemType = "";

        // This check runs before any parsing or DAO call, so a negative offset fails without
        // contacting the backend. Whether the offset fits inside the result can only be checked
        // once the total count is known, further down.
        paginationUtils.validateOffsetNotNegative(offset);

        if (odataFilter != null) {
            QueryFilter queryFilter = odataFilterUtils.odataToQueryFilter(odataFilter);
            List<QueryFilterPair> filterPairList =  queryFilter.getQueryFilterNameValueList();

            // Terms other than path, name and itemType are ignored. If a term appears twice, the
            // later pair wins, because each match overwrites the variable.
            for (QueryFilterPair pair: filterPairList){
                if (pair.getQueryFilterName().equals("path")) {
                    startsWithFolderName = pair.getQueryFilterValue();
                } else if ("name".equals(pair.getQueryFilterName())) {
                    pattern = pair.getQueryFilterValue();
                } else if ("itemType".equals(pair.getQueryFilterName())) {
                    itemType = pair.getQueryFilterValue();
                }
            }
        }

        // The page bounds and the three filter values go to the DAO. The result carries both the
        // items and the total count used below.
        MountContent mountContent = vmwareFilesFoldersDao.getMountContent(mountId, startsWithFolderName,
                offset, limit, pattern, itemType);

        // This must run after the DAO call, because the upper bound depends on the total count.
        // For example, an offset of 50 against a total of 20 can only be checked here, not at the
        // earlier check.
        paginationUtils.validateOffsetValue(offset,mountContent.getTotalCount());

        for (MountContentItem mountContentItem: mountContent.getItems()) {
            // Items whose type is exactly "file" get a download link keyed by id. Every other
            // type, including folders, gets a listing link keyed by path.
            if (mountContentItem.getItemType().equals("file")) {
                String id = mountContentItem.getId();
                // Single quotes are doubled first, then the whole value is URL-encoded as UTF-8.
                // For example, the id a'b c becomes a''b c and then a%27%27b+c.
                id = URLEncoder.encode(id.replace("'","''"), "UTF-8");
                mountContentItem.addLink("self", mountLink + "/download?" + "id=" + id);
            } else {
                String folderPath = mountContentItem.getPath();
                folderPath = URLEncoder.encode(folderPath.replace("'","''"), "UTF-8");
                // The link points back at the files listing with startswith on path, the same
                // filter name this method reads. The path is escaped the same way as ids, so the
                // folder /a b/ yields startswith(path, '%2Fa+b%2F').
                mountContentItem.addLink("self", mountLink + "/files?"
                        + "filter=" + "startswith(" + "path" + ", " +"'" + folderPath + "'" + ")");
            }
        }

        // Wraps the same item list that was just given its links, together with paging metadata
        // built from limit, offset and the total count.
        return makePaginatedDocument(limit, offset, mountContent.getTotalCount(), mountContent.getItems());
    }

    @Override
    public FolderAttributes getFolderAttributes(String mountId, String odataString) 
            throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException,
            EntityNotFoundException, NBException, NotInRepositoryException {
        // Without a path term, attributes are requested for the root folder. Other filter terms
        // are parsed but ignored, and when several path terms are present the last one is used.
        String startsWithFolderName = "/";
        if (odataString != null) {
            QueryFilter queryFilter = odataFilterUtils.odataToQueryFilter(odataString);
            List<QueryFilterPair> filterPairList =  queryFilter.getQueryFilterNameValueList();
            for (QueryFilterPair pair: filterPairList){
                if ("path".equals(pair.getQueryFilterName())){
                    startsWithFolderName = pair.getQueryFilterValue();
                }
            }
        }
        return vmwareFilesFoldersDao.getFolderAttributes(mountId, startsWithFolderName);
    }

    /**
     * Creates paginated document.
     * @param <T> Type of the element to be paginated.
     * @param limit limit attribute from request
     * @param offset offset attribute from request
     * @param totalCount total number of elements
     * @param paginatedCollection the list of elements that to be made part of paginated output
     * @return Paginated document wrapper.
     */
    private <T> NBJSONCollectionDocumentWrapper<List<T>> makePaginatedDocument(int limit, int offset, int totalCount,
                                                                               List<T> paginatedCollection) {
        // The wrapper holds the given list as its data. The metadata map built from limit, offset
        // and total is attached afterwards.
        NBJSONCollectionDocumentWrapper<List<T>> apiDocument = new NBJSONCollectionDocumentWrapper(paginatedCollection);
        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(limit, offset, totalCount);
        apiDocument.setMeta(metaDataEntries);
        return apiDocument;
    }
}
