/*
 * Declares the step that wraps a page of backup size DTOs in a JSON collection document, with
 * paging metadata drawn from the page request.
 */
package com.cyvira.storage.backupsize.service.helper;

import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.storage.backupsize.dto.BackupSizeDTO;

import java.util.List;

public interface BackupSizePagination {

    public NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>> makePaginatedDocument(LimitOffsetPageRequest pageRequest,
            List<BackupSizeDTO> backupSizeDTOList) throws InvalidParameterException;

}
