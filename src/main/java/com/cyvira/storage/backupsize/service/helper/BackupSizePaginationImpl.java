/*
 * Wraps the DTO list in a collection document and attaches offset-based metadata that
 * PaginationUtils builds from the request's page size, offset and total count. Both long values
 * are first narrowed to int, and an overflow of each one maps to its own exception.
 */
package com.cyvira.storage.backupsize.service.helper;

import com.cyvira.exception.service.ReturnValueTooBigException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.storage.backupsize.dto.BackupSizeDTO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupSizePaginationImpl implements BackupSizePagination {

    @Autowired
    private PaginationUtils paginationUtils;
    
    @Override
    public NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>> makePaginatedDocument(LimitOffsetPageRequest pageRequest,
            List<BackupSizeDTO> backupSizeDTOList)
            throws InvalidParameterException {
        NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>> apiDocument = new NBJSONCollectionDocumentWrapper<>(
                backupSizeDTOList);
        int offset;
        try {
            // An offset above Integer.MAX_VALUE, such as 3000000000, makes toIntExact throw
            // ArithmeticException, which is reported as an invalid parameter naming the int limit.
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidParameterException(
                    new LocalizableMessage("storage.error.backupsize.OffsetTooBig",
                            new String[] { Integer.toString(Integer.MAX_VALUE) }));
        }

        int totalCount;
        try {
            // The caller must set the total on the request before this call. A total above the int
            // range comes from the stored data rather than from the request, so it is reported as
            // a too-large return value instead.
            totalCount = Math.toIntExact(pageRequest.getTotalCount());
        } catch (ArithmeticException e) {
            throw new ReturnValueTooBigException(
                    new LocalizableMessage("storage.error.backupsize.BackupDataTooBig",
                            new String[] { Integer.toString(Integer.MAX_VALUE) }));
        }

        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(pageRequest.getPageSize(),
                offset, totalCount);

        apiDocument.setMeta(metaDataEntries);
        return apiDocument;
    }
}
