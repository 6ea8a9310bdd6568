/*
 * Reads and replaces backup size records. On read, an optional filter string is parsed into a SQL
 * where clause, and each filter value is checked against a host-name pattern. One page of rows is
 * then fetched and grouped into one DTO per master server, an audit entry is written, and
 * BackupSizePagination attaches the paging metadata. On save, incoming DTOs are validated and
 * flattened into one entity per client entry, and then the stored rows for the master server are
 * deleted and the new ones saved in one transaction.
 */
package com.cyvira.storage.backupsize.service;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.backupsize.dao.BackupSizeRepository;
import com.cyvira.storage.backupsize.dto.BackupSizeDTO;
import com.cyvira.storage.backupsize.dto.ClientBackupSizeDetails;
import com.cyvira.storage.backupsize.model.BackupSizeEntity;
import com.cyvira.storage.backupsize.service.helper.BackupSizePagination;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class BackupSizeService {

    @Autowired
    private StorageAudit storageAudit;

    @Autowired
    private BackupSizePagination backupSizePagination;

    @Autowired
    private BackupSizeRepository backupSizeRepository;

    @Autowired
    private PlatformTransactionManager transactionManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(BackupSizeService.class);

    /**
     * Anchored at both ends, so find() needs the whole value to match: only letters, digits, '_',
     * '.' and '-', ending in a letter, digit or '_'. For example "node-01.lab" passes, while
     * "node-" and the empty string fail.
     */
    private Pattern hostNamePattern = Pattern.compile("^[a-zA-Z0-9_.-]*[\\w]$");

    /**
     * This method will fetch the all the backup size and returns the all the backup records group by master server name
     * 
     * @param filter
     * @param pageRequest
     * @return backup size data with pagination
     * @throws InvalidParameterException
     */
    public NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>> getBackupSizeData(String filter,
            LimitOffsetPageRequest pageRequest) throws InvalidParameterException {

        Page<BackupSizeEntity> page;
        try {
            // A null or blank filter skips parsing and fetches all rows, passing null for both the
            // clause and its parameters.
            if (!StringUtils.isBlank(filter)) {
                SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(BackupSizeEntity.class);
                SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
                // Values are checked before the query runs, so one bad value rejects the whole
                // request.
                for (Object filterValue : sqlWhere.getParameters()) {
                    validateQueryParameter(filterValue);
                }
                page = backupSizeRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
                        pageRequest);
            } else {
                page = backupSizeRepository.findAllWhere(null, null, pageRequest);
            }
        } catch (DuplicatePropertyNamesException e) {
            throw new InvalidParameterException(e.getErrorDetails());
        } catch (ExpressionVisitException e) {
            throw new InvalidParameterException(new LocalizedMessage(e.getLocalizedMessage()));
        }

        List<BackupSizeEntity> entityList = page.getContent();
        // Set before the empty check and read back by makePaginatedDocument. It counts entity
        // rows, while the returned list holds one DTO per master server.
        pageRequest.setTotalCount(page.getTotalElements());

        // An empty page ends the call here, including a page whose offset is past the last row, so
        // the audit and document steps are skipped.
        if (entityList.isEmpty()) {
            throw new EmptyResultDataAccessException(1);
        }

        List<BackupSizeDTO> backupSizeDTOList = getDTOFromEntity(entityList);
        storageAudit.audit(2151);

        LOGGER.info(
                "Get backup size completed successfully. Total backup size records found in db: " + pageRequest.getTotalCount());
        return backupSizePagination.makePaginatedDocument(pageRequest, backupSizeDTOList);
    }

    /**
     * This method will delete the backup size data of the particular master server and save the backup size data
     * 
     * @param backupSizeData
     * @throws InvalidParameterException
     */
    public void saveBackupSizeData(List<BackupSizeDTO> backupSizeData) throws InvalidParameterException {

        // Conversion runs first, outside the transaction, so invalid input throws before any rows
        // are deleted.
        List<BackupSizeEntity> entityListFromDTOList = getEntityListFromDTOList(backupSizeData);
        // Only the first DTO's master server is cleared; an empty list throws
        // IndexOutOfBoundsException here after conversion.
        // The delete and the save run in one transaction, so a failed save keeps the existing rows.
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            backupSizeRepository.deleteByMasterServerName(backupSizeData.get(0).getMasterServerName());
            LOGGER.info("Delete backup size records completed for master server: " + backupSizeData.get(0).getMasterServerName());
            backupSizeRepository.saveAll(entityListFromDTOList);
        });
        LOGGER.info("Save backup size data finished successfully");
    }

    /**
     * Groups rows by master server name in a HashMap, so the result order does not follow the page
     * order. Each DTO takes its creation time from the first row seen for that server, and later
     * rows only add a client entry. Example: rows (A, c1), (B, c2), (A, c3) give two DTOs, A
     * holding c1 and c3 and B holding c2.
     */
    private List<BackupSizeDTO> getDTOFromEntity(List<BackupSizeEntity> entityList) {
        LOGGER.debug("Converting entityList into dtoList");
        Map<String, BackupSizeDTO> backupSizeDTOMap = new HashMap<>();
        for (BackupSizeEntity entity : entityList) {
            if (!backupSizeDTOMap.containsKey(entity.getMasterServerName())) {
                List<ClientBackupSizeDetails> clientBackupSizeDetails = new ArrayList<>();

                BackupSizeDTO backupSizeDTO = new BackupSizeDTO();
                backupSizeDTO.setMasterServerName(entity.getMasterServerName());
                backupSizeDTO.setCreateDateTime(entity.getCreatedDateTime().toString());
                backupSizeDTO.setClientBackupSizeDetails(clientBackupSizeDetails);
                backupSizeDTOMap.put(entity.getMasterServerName(), backupSizeDTO);
            }
            backupSizeDTOMap.get(entity.getMasterServerName())
                    .getClientBackupSizeDetails()
                    .add(new ClientBackupSizeDetails(entity.getClientName(), entity.getPolicyName(), entity.getPolicyType(),
                            entity.getStorageUnitName(), entity.getStorageType(), entity.getTotalBackupSizeMB()));
        }

        return backupSizeDTOMap.values().stream().collect(Collectors.toList());
    }

    /**
     * Builds one entity per client entry, each copying the DTO's master server and creation time.
     * A missing required text field or a negative size rejects the whole DTO; a size of 0 is
     * allowed, and the storage unit name is copied without a check. Timestamp.valueOf needs the
     * yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws IllegalArgumentException otherwise.
     */
    private List<BackupSizeEntity> getEntitiesFromDTO(BackupSizeDTO dto) throws InvalidParameterException {
        LOGGER.debug("Converting dto into entityList");
        List<BackupSizeEntity> entityList = new ArrayList<>();
        for (ClientBackupSizeDetails clientBackupSizeDetails : dto.getClientBackupSizeDetails()) {
            BackupSizeEntity entity = new BackupSizeEntity();
            if (StringUtils.isEmpty(dto.getMasterServerName()) || StringUtils.isEmpty(dto.getCreateDateTime())
                    || StringUtils.isEmpty(clientBackupSizeDetails.getClientName())
                    || StringUtils.isEmpty(clientBackupSizeDetails.getPolicyName())
                    || StringUtils.isEmpty(clientBackupSizeDetails.getPolicyType())
                    || StringUtils.isEmpty(clientBackupSizeDetails.getStorageType())
                    || clientBackupSizeDetails.getTotalBackupSizeMB() < 0d) {
                throw new InvalidParameterException(new LocalizableMessage("storage.error.backupsize.MissingParameters"));
            }

            entity.setMasterServerName(dto.getMasterServerName());
            entity.setCreatedDateTime(Timestamp.valueOf(dto.getCreateDateTime()));
            entity.setClientName(clientBackupSizeDetails.getClientName());
            entity.setPolicyName(clientBackupSizeDetails.getPolicyName());
            entity.setPolicyType(clientBackupSizeDetails.getPolicyType());
            entity.setStorageType(clientBackupSizeDetails.getStorageType());
            entity.setStorageUnitName(clientBackupSizeDetails.getStorageUnitName());
            entity.setTotalBackupSizeMB(clientBackupSizeDetails.getTotalBackupSizeMB());
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * Flattens the DTOs in list order; the first invalid DTO stops the conversion before anything
     * is written.
     */
    private List<BackupSizeEntity> getEntityListFromDTOList(List<BackupSizeDTO> dtoList) throws InvalidParameterException {

        List<BackupSizeEntity> entityList = new ArrayList<>();
        for (BackupSizeDTO dto : dtoList) {
            entityList.addAll(getEntitiesFromDTO(dto));
        }
        return entityList;
    }

    /**
     * Validates that a filter value matches the host name pattern
     *
     * @param parameter
     * @throws InvalidParameterException
     */
    private void validateQueryParameter(Object parameter) throws InvalidParameterException {

        // Filter parameters produced by SqlQueryFilter are handled as strings here.
        String parameterStr = (String) parameter;
        Matcher match = hostNamePattern.matcher(parameterStr);
        if (!match.find()) {
            throw new InvalidParameterException(new LocalizedMessage(parameterStr));
        }
    }

}
